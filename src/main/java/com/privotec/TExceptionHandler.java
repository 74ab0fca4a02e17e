package com.privotec;

/**
 * The handler for errors raised while running scripts.
 */
public interface TExceptionHandler {

    /**
     * Handle a Throwable raised while running a trigger.
     */
    public void handleTException(TTrigger trigger, Throwable error);

    /**
     * TEngine passes a null trigger for engine-level errors such as missing scripts or APIs.
     */
    public void handleTException(TTrigger trigger, String message);

}
