package com.hcl.xtools.transform.tcjs.server.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * RTE 응용 프로그램 환경 에서 처리 응답을 위한 Protocol Class.
 */
public class RTEServerProtocol {
	/**
	 * no data.
	 */
	static final byte[] NO_DATA = new byte[0];

	/**
	 * Request는 서버 관점에서 요청을 해석함.
	 * 아래 참조와 같이 요청 유형, 명칭, 자원에 대한 종류, 요청 데이터를 포함함. 
	 * Basic object wrapping client service request.
	 * Contains request kind, name, resources and data.
	 */
	public static final class Request {
		/** 요청 유형을 나타냄; 없는 경우 resolved kind will be "Unrecognized". */
		RequestKind kind = RequestKind.UNRECOGNIZED;
		/** 요청된 명령 명칭 */
		String command = "";
		/** 요청에 필요한 명칭 자원 */
		List<String> resources = new ArrayList<>();
		/** 요청 데이터 */
		byte[] data = NO_DATA;
		/**
		 * 클라이언트가 요청의 처리 결과(응답)를 기다리는지 여부.
		 */
		boolean needResponse = true;

		/**
		 * 요청을 보낸 클라이언트의 InputStream. 서버에서 지정함.
		 */
		transient InputStream inputStream;
		/**
		 * 요청을 보낸 클라이언트의 OutputStream. 서버에서 지정함.
		 */
		transient OutputStream outputStream;

		/**
		 * 요청 유형 지정
		 * @param requestKind  {@link RequestKind}
		 * @return {@link Request}
		 */
		public Request setRequestKind(RequestKind requestKind) {
			this.kind = requestKind != null ? requestKind : RequestKind.UNRECOGNIZED;
			return this;
		}

		/**
		 * set request command name.
		 * @param command {@link String}
		 * @return {@link Request}
		 */
		public Request setCommand(String command) {
			this.command = command != null ? command : "";
			return this;
		}

		/**
		 * set request data.
		 * When data not provided, it uses empty {@link #NO_DATA} data array.
		 * @param data byte[] arrays
		 * @return {@link Request}
		 */
		public Request setData(byte[] data) {
			this.data = data != null ? data : NO_DATA;
			return this;
		}

		/**
		 * 요청에 대한 응답 필요 여부 지정
		 * @param need Request가 응답을 요구 시 true->요구, false->불필요
		 * @return {@link Request}
		 */
		public Request setNeedResponse(boolean need) {
			this.needResponse = need;
			return this;
		}

		/**
		 * Returns 통신 요청 유형
		 * @return {@link RequestKind}
		 */
		public RequestKind getRequestKind() {
			return kind;
		}

		/**
		 * 요청된 command를 반환
		 * @return String
		 */
		public String getCommand() {
			return command;
		}

		/**
		 * need response.
		 * @return true 응답 필요
		 */
		public boolean needResponse() {
			return needResponse;
		}

		/**
		 * command가 매칭되는 여부
		 * @param command the {@link String} to be matched
		 * @return true "if the request has matching command"
		 */
		public boolean matchCommand(String command) {
			return this.command != null && this.command.equals(command);
		}

		/**
		 * @return byte[] request data
		 */
		public byte[] getData() {
			return data;
		}

		/**
		 * add all.
		 * @param resources to add
		 * @return {@link Request}
		 */
		public Request addAllResources(List<String> resources) {
			this.resources.addAll(resources);
			return this;
		}

		/**
		 * set resources.
		 * @param resources to add
		 * @return {@link Request}
		 */
		public Request setResources(Collection<String> resources) {
			this.resources = new ArrayList<>(resources);
			return this;
		}

		/**
		 * Returns the resources of the request
		 * @return {@link List} of {@link String} resources
		 */
		public List<String> getResources() {
			return resources;
		}

		/**
		 * Set client info.
		 * @param in InputStream for Reading
		 * @param out OutputStream for Writing
		 * @return {@link Request}
		 */
		public Request setClientInfo(InputStream in, OutputStream out) {
			this.inputStream = in;
			this.outputStream = out;
			return this;
		}

		/**
		 * Returns InputStream for Read.
		 * 
		 * @return {@link InputStream}
		 */
		public InputStream getInputStream() {
			return inputStream;
		}

		/**
		 * Returns OutputStream for Write.
		 * 
		 * @return {@link OutputStream}
		 */
		public OutputStream getOutputStream() {
			return outputStream;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Request:").append(System.lineSeparator());
			sb.append("    kind: ").append(kind).append(System.lineSeparator());
			sb.append("    command: ").append(command).append(System.lineSeparator());
			sb.append("    resources: ").append(Arrays.toString(resources.toArray())).append(System.lineSeparator());
			sb.append("    data length: ").append(data.length).append(System.lineSeparator());
			sb.append("    need response: ").append(needResponse).append(System.lineSeparator());
			return sb.toString();
		}
	}

	/**
	 * Response는 기본적인 응답 요청에 대한 데이터 전송을 위한 중계 Object.
	 * Contains 응답 유형 및 데이터 byte.
	 */
	public static class Response {
		/** 응답 유형; 기본값은 UNRECOGNIZED. */
		ResponseKind kind = ResponseKind.UNRECOGNIZED;
		/** 응답 데이터 */
		byte[] data = NO_DATA;

		/**
		 * set response kind.
		 * @param responseKind {@link ResponseKind}
		 * @return {@link Response}
		 */
		public Response setResponseKind(ResponseKind responseKind) {
			this.kind = responseKind != null ? responseKind : ResponseKind.UNRECOGNIZED;
			return this;
		}

		/**
		 * set response data.
		 * @param data byte[] arrays
		 * @return {@link Response}
		 */
		public Response setData(byte[] data) {
			this.data = data != null ? data : NO_DATA;
			return this;
		}

		/**
		 * Returns 응답 유형(상태 코드).
		 * @return response kind
		 */
		public ResponseKind getResponseKind() {
			return kind;
		}

		/**
		 * response data를 반환.
		 * @return byte[] response data
		 */
		public byte[] getData() {
			return data;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Response:").append(System.lineSeparator());
			sb.append("    kind: ").append(kind).append(System.lineSeparator());
			sb.append("    data length: ").append(data.length).append(System.lineSeparator());
			return sb.toString();
		}
	}

	/**
	 * write request to i/o stream.
	 * @param request {@link Request}
	 * @param out OutputStream for Writing
	 * @throws IOException  Except
	 */
	public static void writeRequest(Request request, OutputStream out) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeByte(request.kind.code);
		dout.writeUTF(request.command);
		dout.writeBoolean(request.needResponse);
		dout.writeInt(request.resources.size());
		for (String res : request.resources) {
			dout.writeUTF(res);
		}
		dout.writeInt(request.data.length);
		if (request.data.length > 0) {
			dout.write(request.data);
		}
	}

	/**
	 * write response to i/o stream.
	 * @param response {@link Response}
	 * @param out  OutputStream for Writing
	 * @throws IOException Except
     */
	public static void writeResponse(Response response, OutputStream out) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeByte(response.kind.code);
		dout.writeInt(response.data.length);
		if (response.data.length > 0) {
			dout.write(response.data);
		}
	}

	/**
	 * read request from i/O stream.
	 * @param in InputStream for Reading
	 * @return {@link Request}
	 * @throws IOException Except
     */
	public static Request readRequest(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		Request request = new Request();

		// read known request attributes
		request.kind = RequestKind.decode(din.readByte());
		request.command = din.readUTF();
		request.needResponse = din.readBoolean();
		for (int nRes = din.readInt(); nRes > 0; nRes--) {
			request.resources.add(din.readUTF());
		}
		int len = din.readInt();
		if (len > 0) {
			request.data = new byte[len];
			din.readFully(request.data);
		}
		return request;
	}

	/**
	 * read response from i/O stream.
	 * @param in InputStream for Reading
	 * @return {@link Response}
	 * @throws IOException Except
	 */
	public static Response readResponse(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		Response response = new Response();

		// read known response attributes
		response.kind = ResponseKind.decode(din.readByte());
		int len = din.readInt();
		if (len > 0) {
			response.data = new byte[len];
			din.readFully(response.data);
		}
		return response;
	}
}
