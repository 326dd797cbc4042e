package com.hcl.xtools.transform.tcjs.server;

import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 서비스 서버 구현
 */
public class Server {
	public static final int TIMEOUT = 6000;
	public static final int DEFAULT_LOW_PORT = 60003;
	public static final int DEFAULT_HIGH_PORT = 60020;

	/** 서버 명칭 */
	protected final String serverName;
	/** 서버의 TCP 소켓이 생성되고, 동작할 수 있는 포트 번호들 */
	protected final int[] portRange;
	/** 서버의 Error 로그 수집기 */
	protected final PrintStream log;
	/** 고객으로 부터 요청을 수신하는 TCP 서버 소켓 */
	protected final ServerSocket serverSocket;
	/** Server 객체가 생성되면, ServerSocket 객체는 생성됨. 서버가 실행되면, Request/Response 를 처리함. */
	public Server(PrintStream loggger, String serverName, int[] portRange) throws SocketException {
		this.serverName = serverName;
		this.log = loggger == null ? System.out : loggger;
		this.portRange = portRange;
		this.serverSocket = createServerSocket(portRange);

		if (serverSocket == null) {
			// can't create socket for the server, server does not works
			throw new SocketException(String.format("Cannot create server socket in range (%d, %d)", portRange[0], portRange[1]));
		}
	}

	/**
	 * 서버 TCP 소켓 서버의 포트 반환
	 * @return integer port
	 */
	public int getServerPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * 서버가 TCP Request/Response를 수신하는 상태인지 여부
	 * @return true when server is listening TCP request/response
	 */
	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 서버 종료
	 */
	public void stop() {
		log.flush();
		running.compareAndSet(true, false); // stop thread 
		try {
			serverSocket.close(); // release the port and wake the thread blocked in accept
		} catch (IOException e) {
			log(e);
		}
		ExecutorService p = pool;
		if (p != null) {
			pool = null;
			p.shutdown();
		}
	}

	/**
	 * 로깅 지시
	 * @param should  로그 출력 여부 false->no logging
	 * @return {@link Server}
	 */
	public Server setLogging(boolean should) {
		logging.set(should);
		return this;
	}

	/**
	 * 이 서버를 시작함. 서버 TCP 소켓에서 클라이언트로 부터 접속을 기다림.
	 * Client 를 받으면, {@link #createClientThread(Runnable)}를 이용하여 요청 처리함.
	 * @return {@link Server}
	 */
	public Server run() {
		// 1. 클라이언트에 접속 기다림
		// 2. 클라이언트 수신되면, 클라이언트 요청 서비스를 처리, (다수/병렬처리)
		//    2.1 Read Request
		//    2.2 Write Response
		// 3. 서버 Stop 요청을 받으면, 서버 thread 종료
		if (!serverSocket.isClosed() && running.compareAndSet(false, true)) {
			// run server thread if was stopped
			serverThread = new Thread(() -> doRun());
			serverThread.setDaemon(isDaemon());
			serverThread.setName(getServerName());
			serverThread.start();
		}
		return this;
	}

	/**
	 * When true, the server runs as a daemon
	 * 
	 * @return true for daemon thread (default)
	 */
	protected boolean isDaemon() {
		return true;
	}

	/**
	 * 서버 명칭.
	 * @return {@link String} 서버이름
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * 실제 작업을 수행하는 메소드
	 */
	protected void doRun() {
		log("%s: server running at port %d", serverName, serverSocket.getLocalPort());
		while (running.get()) {
			try {
				// 접속 대기
				Socket client = serverSocket.accept();
				log("%s: client connected from: %s", serverName, client.getInetAddress().getHostAddress());
				// create new client thread to handle request
				createClientThread(() -> {
					try {
						Thread.currentThread().setName(serverName + " Client: " + client.getInetAddress().getHostAddress());
						handleTCPRequest(client);

					} catch (Throwable e) {
						log(e);
					} finally {
						safeClose(client);
					}
				});
			} catch (IOException ioe) {
				if (running.get()) // else stop closed the socket
					log(ioe);
			}
		}
		serverThread = null;
	}

	enum State {
		WAITING_REQUEST,
		PARSE_DATA,
		PROCESSING_REQUEST,
		SENDING_RESPONSE,
		END
	}

	/**
	 * 클라이언트로부터 수신한 TCP 요청 처리
	 * @param clnt Client socket
	 * @throws IOException  Socket 에러인 경우 발생
	 */
	final void handleTCPRequest(Socket clnt) throws IOException {
		InputStream in = clnt.getInputStream();
		OutputStream out = clnt.getOutputStream();

		try {
			State state = State.WAITING_REQUEST;

			Request request = null;
			Response response = null;

			boolean work = true;

			while (work) {
				switch (state) {
					case WAITING_REQUEST:
						response = null;
						//read request from incoming socket data stream
						request = receiveData(in);
						if (request == null) {
							//end of communication from client, nothing to do
							state = State.END;
						} else {
							state = State.PARSE_DATA;
							request.setClientInfo(in, out);
						}
						break;

					case PARSE_DATA:
						try {
							logRequest(request);
							state = State.PROCESSING_REQUEST;
						} catch (Exception e) {
							log("Failed to parse request");
							log(e);
							state = State.WAITING_REQUEST;
						}
						break;

					case PROCESSING_REQUEST:
						if (request.getRequestKind() == RequestKind.CLOSE) {
							state = State.END;
							break;
						}
						// create default response
						response = new Response().setResponseKind(ResponseKind.OK);
						// process request with request and provide response 
						// (process each handler by priority)
						response = processRequest(request, response);
						state = request.needResponse() ? State.SENDING_RESPONSE : State.WAITING_REQUEST;
						break;

					case SENDING_RESPONSE:
						//send response to outputstream
						logResponse(response);
						RTEServerProtocol.writeResponse(response, out);
						state = State.WAITING_REQUEST;
						break;

					case END:
						if (request != null) {
							request.setClientInfo(null, null);
						}
						request = null;
						response = null;
						clnt.close();
						work = false;
						break;
				}

			}
		} catch (SocketTimeoutException e) {
			// when server gets no data for too long, disconnect client
			clnt.close();
		}
	}

	/**
	 * 요청 처리 및 응답 반환.
	 * 1. 각 핸들러별 요청 처리.
	 * 2. 최종응답 반환
	 * @param request Server request
	 * @param response Server response
	 * @return {@link Response}
	 */
	protected Response processRequest(Request request, Response response) {
		Response prevResponse = response;

		for (IServerRequestHandler handler : getHandlers()) {
			try {
				if (handler.canHandle(request)) {
					prevResponse = handler.handle(request, prevResponse);
				}
			} catch (Throwable t) {
				log("Failed to apply handler: %s", handler);
				prevResponse.setResponseKind(ResponseKind.ERROR);
			}
		}
		return prevResponse;
	}

	/**
	 * 요청 수신
	 * @param in InputStream for Reading
	 * @return Request request, or null at end of stream
	 * @throws IOException Thrown Exception
	 */
	protected static Request receiveData(InputStream in) throws IOException {
		try {
			Request request = RTEServerProtocol.readRequest(in);
			return request;
		} catch (EOFException e) {
			return null;
		}
	}

	/**
	 * 서버 소켓 생성.
	 * 범위 안의 포트를 차례로 시도하며, 어느 포트에서도 생성할 수 없는 경우 null 반환
	 * @param portRange int[] PortNumber
	 * @return ServerSocket 생성된 서버 소켓
	 */
	public static ServerSocket createServerSocket(int[] portRange) {
		for (int port = portRange[0]; port <= portRange[1]; port++) {
			try {
				ServerSocket server = new ServerSocket(port);
				return server;
			} catch (Exception e) {
				// try next port 다음 포트 범위
			}
		}
		return null;
	}

	/**
	 * 요청 기록
	 * @param request Request
	 */
	protected void logRequest(Request request) {
		log("Received request: %s", request);
	}

	/**
	 * 응답 기록
	 * @param response Response
	 */
	protected void logResponse(Response response) {
		log("Response kind: %s", response.getResponseKind());
		log("Response details: %s", response);
	}

	/**
	 * 에러 기록
	 * @param error {@link Throwable}
	 */
	protected void log(Throwable error) {
		if (logging.get()) {
			log("%s Error %s", serverName, error.getLocalizedMessage());
			error.printStackTrace(log);
		}
	}

	/**
	 * 일반 메세지 기록
	 * @param msg  String messages
	 * @param args Object[] arguments
	 */
	protected void log(String msg, Object... args) {
		if (!logging.get()) {
			return;
		}
		if (args.length == 0) {
			log.println(msg);
		} else {
			log.println(String.format(msg, args));
		}
	}

	/**
	 * factory method.
	 * @param serverName 서버 명칭
	 * @param ports  int[] Port 번호들
	 * @param logger  {@link PrintStream} Error 로그 장치
	 * @return  {@link Server}
	 * @throws SocketException  Except
	 */
	public static Server create(String serverName, int[] ports, PrintStream logger) throws SocketException {
		return new Server(logger, serverName, ports);
	}

	/**
	 * factory method.
	 * @param serverName 서버 명칭
	 * @param ports int[] Port 번호들
	 * @return {@link Server}
	 * @throws SocketException  Except
	 */
	public static Server create(String serverName, int[] ports) throws SocketException {
		return new Server(System.out, serverName, ports);
	}

	/**
	 * factory method.
	 * @param serverName 서버 명칭
	 * @param portRangeValueText Port 번호들(문자열)
	 * @return  {@link Server}
	 * @throws SocketException  Except
	 */
	public static Server create(String serverName, String portRangeValueText) throws SocketException {
		try {
			// get "min:max" from property
			int index = portRangeValueText.indexOf(':');
			String lowString = portRangeValueText.substring(0, index);
			String upperString = portRangeValueText.substring(index + 1);
			int[] ports = new int[] { Integer.parseInt(lowString), Integer.parseInt(upperString) };
			return Server.create(serverName, ports);
		} catch (Exception e) {
			return Server.create(serverName, new int[] { DEFAULT_LOW_PORT, DEFAULT_HIGH_PORT });
		}
	}

	/**
	 * 요청 핸들러 등록
	 * 
	 * @param handler {@link IServerRequestHandler}
	 * @return {@link Server}
	 */
	public Server addHandler(IServerRequestHandler handler) {
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
				sortHandlers();
			}
		}
		return this;
	}

	/**
	 * 등록된 핸들러들 중 제거
	 * 
	 * @param handler {@link IServerRequestHandler}
	 * @return {@link Server}
	 */
	public Server removeHandler(IServerRequestHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
		return this;
	}

	/**
	 * @return {@link IServerRequestHandler} array
	 * (returns list of handlers, sorted by their priority)
	 * (return empty array when none is registered)
	 */
	public IServerRequestHandler[] getHandlers() {
		synchronized (handlers) {
			return handlers.toArray(new IServerRequestHandler[0]);
		}
	}

	/**
	 * TCP Request 처리를 위한 Port Range 반환됨.
	 * 
	 * @return port range (P[0], P[1])
	 */
	public int[] getPortRange() {
		return portRange;
	}

	/**
	 * 요청 핸들러들의 우선 순위 지정
	 */
	protected void sortHandlers() {
		handlers.sort((h1, h2) -> {
			int diff = h1.getPriority() - h2.getPriority();
			return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
		});
	}

	/**
	 * 주어진 Socket을 safely Close함.
	 * 
	 * @param socket {@link Socket}
	 * 
	 */
	protected static void safeClose(Socket socket) {
		try {
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
		} catch (Throwable e) {
			//ignore
		}
	}

	/**
	 * {@link ExecutorService} 생성, handle TCP request 처리,
	 * 4 concurrent client 요청을 처리함.
	 * 
	 * @return {@link ExecutorService}
	 *         {@link Executors#newFixedThreadPool(int)}
	 */
	protected ExecutorService getExecutorService() {
		return Executors.newFixedThreadPool(4);
	}

	/**
	 * TCP 클라 요청 서비스를 위한 Client Thread (Executor Service, Thread pool) create and submit.
	 * ExecutorService는 처음 호출될 때 생성됨.
	 * 
	 * @param task 실행 {@link Runnable}
	 * @return {@link Future}
	 */
	protected Future<?> createClientThread(Runnable task) {
		if (pool == null) {
			pool = getExecutorService();
		}
		return pool.submit(task);
	}

	/** enable logging for messages */
	protected final AtomicBoolean logging = new AtomicBoolean(false);

	/** true when server is listening requests */
	protected final AtomicBoolean running = new AtomicBoolean(false);

	/** server request handlers
     *   List of handlers ordered by priority 
     */
    protected final List<IServerRequestHandler> handlers = new ArrayList<>();

	/** 클라이언트 요청 처리를 쓰레드를 관리함.  */
	protected volatile ExecutorService pool;
	/** serves this server TCP port, set when server is started */
	protected volatile Thread serverThread;
}
