package com.cytania.oasystem.networkresp;

import java.io.Serializable;

/** Base of the server responses: "result" is the status code, "message" the text shown on failure. */
public class CommonResp implements Serializable {
    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
