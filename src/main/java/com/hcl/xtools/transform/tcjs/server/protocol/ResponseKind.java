package com.hcl.xtools.transform.tcjs.server.protocol;

/**
 * Supported response kinds.
 */
public enum ResponseKind {
    /** when request was processed successfully */
    OK(0),
    /** when response is an error */
    ERROR(1),
    /** new response kind, not recognized yet  */
    UNRECOGNIZED(-1);

    /** 응답 kind 와 관련된 code */
    public final byte code;

    /**
     * Constructor.
     * @param code byte 코드
     */
    ResponseKind(int code) {
        this.code = (byte) code;
    }

    /**
     * restore {@link ResponseKind} from provided byte code.
     * {@link #UNRECOGNIZED} when none of the kinds match the provided code.
     * @param code 이 kind를 설명하는 코드
     * @return {@link ResponseKind}
     */
    public static ResponseKind decode(byte code) {
        for (ResponseKind candidate : values()) {
            if (candidate.code == code) {
                return candidate;
            }
        }
        return UNRECOGNIZED;
    }
}
