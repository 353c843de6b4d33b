package com.valvara.base.vo;

import java.io.Serializable;

/**
 * Base of the value objects that screens hand on to each other inside a BaseBundle.
 */
public class BaseVO implements Serializable {

    /**
     * Any change to this id makes objects serialized earlier unreadable, for every subclass as
     * well.
     */
    private static final long serialVersionUID = 1L;
}
