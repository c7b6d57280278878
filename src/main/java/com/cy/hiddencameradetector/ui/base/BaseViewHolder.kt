/*
 * Base RecyclerView holder that exposes its item view as containerView for Kotlin Android
 * Extensions view lookup.
 */
package com.cy.hiddencameradetector.ui.base

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer
