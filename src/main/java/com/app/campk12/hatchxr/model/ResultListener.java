package com.app.campk12.hatchxr.model;

/**
 * Callbacks for text, index and message results; each does nothing unless overridden.
 */
public class ResultListener {

    public void onTextReceived(String text) {
    }

    public void onIndexReceived(int index) {
    }

    public void onMessageReceived(String message) {
    }
}
