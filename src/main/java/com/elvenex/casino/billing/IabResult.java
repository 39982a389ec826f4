package com.elvenex.casino.billing;

/**
 * Outcome of a billing operation: the store's response code (0 is success) and a message for the
 * log. A cancel by the user always carries a message with "cancel" in it.
 */
public class IabResult
{
    private final int response;
    private final String message;

    IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
