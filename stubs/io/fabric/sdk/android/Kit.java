// Stand-in for Fabric's Kit: a component handed to Fabric.Builder.kits.
package io.fabric.sdk.android;

public abstract class Kit {}
