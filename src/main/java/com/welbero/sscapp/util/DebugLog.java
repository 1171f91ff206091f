/*
 * Static logging entry points grouped by level (E, W, D, I), each with an optional tag and, for E,
 * an optional Throwable. Every body shown is empty, so a call only evaluates its arguments, such
 * as string concatenations built by callers.
 */
package com.welbero.sscapp.util;

/**
 * manage log
 * 
 */
 public class DebugLog {

     /**
      * debug flag
      * 
      */
    private static final boolean DEBUG = false;
    
    private static final String LOGTAG = "SSCAPP LOG";
    
    public static final void E(String nMessage){
    }
    
    public static final void E(String nMessage, Throwable tr){
    }
    
    public static final void E(String Tag, String nMessage){
    }
    
    public static final void E(String Tag, String nMessage, Throwable tr){
    }
    
    public static final void W(String nMessage){
    }
    
    public static final void W(String Tag, String nMessage){
    }
    
    public static final void D(String nMessage){
    }
    
    public static final void D(String Tag, String nMessage){
    }
    
    public static final void I(String nMessage){
    }
    
    public static final void I(String Tag, String nMessage){
    }

}
