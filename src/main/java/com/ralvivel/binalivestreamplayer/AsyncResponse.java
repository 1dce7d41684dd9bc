package com.ralvivel.binalivestreamplayer;

//Callback to receive the result of an asynchronous task
public interface AsyncResponse {
    /**
     * Implementations get the task's whole result as one string.
     */
    void processFinish(String output);
}
