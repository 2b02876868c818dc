package net.cynefen.olym;

/**
 * Outcome of an Sm9Login call.
 */
public interface SecurityCallBack {

    void success();

    void fail(String msg);

    void noAction();
}
