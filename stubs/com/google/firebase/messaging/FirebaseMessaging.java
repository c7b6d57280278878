// Stand-in for Firebase Cloud Messaging's topic API: keeps the subscribed topics in memory.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() { return instance; }

    // Same name check as FCM; subscribing twice keeps one entry.
    public void subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}"))
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        topics.add(topic);
    }

    // Test hook (not in the real API): the topics subscribed to.
    public static Set<String> getTopics() { return topics; }
}
