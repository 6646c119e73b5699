/*
 * Mutable bean with a finished flag that starts false and a type string that starts null, each
 * with a plain getter and setter.
 */
package com.bean;

public class CheckCrackStatus {
    private boolean finish = false;
    private String type ;

    public boolean isFinish() {
        return finish;
    }

    public String getType() {
        return type;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setType(String type) {
        this.type = type;
    }
}
