package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parameter of the method that threw, as ExceptionMethodReader reads it from the method's
 * signature: its type, and a name made from its position. A crash report carries the list as
 * JSON in its Arguments field.
 */
public class Argument {
    @SerializedName("Type")
    @Expose
    private String type;

    @SerializedName("Name")
    @Expose
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
