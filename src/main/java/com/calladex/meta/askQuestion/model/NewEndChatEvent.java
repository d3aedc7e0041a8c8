/*
 * A Serializable object with no fields; its type alone carries information.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

public class NewEndChatEvent implements Serializable {

    public NewEndChatEvent() {
        super();
    }
}
