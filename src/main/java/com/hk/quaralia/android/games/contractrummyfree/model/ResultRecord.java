package com.hk.quaralia.android.games.contractrummyfree.model;

/**
 * RESULT RECORD
 *
 */
public final class ResultRecord {
    // public fields
    public String title;
    /**
     * Plain holder whose public fields are filled in by callers.
     */
    public String detail;
    public int value;
    public int index;
    
    /** Constructor */
    public ResultRecord(){
        // index defaults to -1
        this.index = -1;
    }
}
