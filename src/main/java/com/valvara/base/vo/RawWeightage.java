package com.valvara.base.vo;

import java.util.Map;

/**
 * Exam code with per-topic weights as parsed from JSON.
 */
public class RawWeightage {

    // <Hashmaps won't preserve the order of entry
    //please use LinkedHashMap instead
    public String examCode;
    public Map<String, Integer> topics;

}
