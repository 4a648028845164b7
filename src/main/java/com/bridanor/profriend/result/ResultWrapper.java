package com.bridanor.profriend.result;

/**
 * The answer the server gives to every request: whether it succeeded, a message telling why not,
 * and the object the request asked for.
 */
public class ResultWrapper {

    private boolean success;

    private String message;

    private Object userObject;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
}
