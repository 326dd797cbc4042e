package com.hcl.xtools.transform.tcjs.server.protocol;

/**
 * Supported request kinds.
 */
public enum RequestKind {
	/** RTE */
	RTE(1),
	/** MC */
	MC(2),
	/** CDT */
	CDT(3),
	/** 현 요청 Client 연결을 close 해야 함. no response required */
	CLOSE(4),
	/** 인식하지 못한 요청 종류. */
	UNRECOGNIZED(-1);

	/** 서버 requests 의 kind 와 관련된 code  */
	public final byte code;

	/**
	 * Constructor.
	 * @param code byte 코드
	 */
	RequestKind(int code) {
		this.code = (byte) code;
	}

	/**
	 * {@link RequestKind} kind 코드 값으로 종류를 복원 함.
	 * @param code 이 kind를 설명하는 코드
	 * @return {@link RequestKind}
	 */
	public static RequestKind decode(byte code) {
		for (RequestKind candidate : values()) {
			if (candidate.code == code) {
				return candidate;
			}
		}
		return UNRECOGNIZED;
	}
}
