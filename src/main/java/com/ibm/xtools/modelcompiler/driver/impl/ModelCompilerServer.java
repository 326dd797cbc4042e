/*
 * Runs the model compiler as a long-lived socket server that an RTE process drives. runServer
 * builds an instance, whose constructor parses the command-line options and creates the shared
 * executors. run then starts a Server subclass that routes every request to handle. Run requests
 * are decoded and submitted to the task pool, and the messageLists map is handed to the task
 * runner so a later terminate request can find the task's MessageList by id. With an RTE port, the
 * server reports its own port at start and a daemon thread polls the RTE, stopping the server and
 * exiting once the RTE is gone.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.hcl.xtools.transform.tcjs.server.IServerRequestHandler;
import com.hcl.xtools.transform.tcjs.server.ModelCompilerCall;
import com.hcl.xtools.transform.tcjs.server.RTECommands;
import com.hcl.xtools.transform.tcjs.server.Server;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.driver.ModelCompiler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;

public class ModelCompilerServer implements IServerRequestHandler {

	/**
	 * Selects which shared executor getExecutorService returns: REQUESTS for incoming server
	 * requests, TASKS for build tasks.
	 */
	enum ESKind {
		REQUESTS,
		TASKS;
	}

	static final String OPT_SERVER_MODE = "--serverMode"; //$NON-NLS-1$    		
	static final String OPT_PORT_RANGE="--portRange="; //$NON-NLS-1$    		
	static final String OPT_RTE_PORT="--rteServer="; //$NON-NLS-1$    		
	static final String OPT_NO_RTE_CHECK="--noRTECheck"; //$NON-NLS-1$    		
	static final String OPT_STATE_LOCATION="--stateLocation="; //$NON-NLS-1$    
	static final Pattern PORT_RANGE = Pattern.compile("(\\d+):(\\d+)"); //$NON-NLS-1$    		


	/**
	 * Both are created by the first getExecutorService call and stay null until then, which is why
	 * shutdownServices checks for null.
	 */
	static ExecutorService requestHandlerService = null, taskHandlerService = null;
	/**
	 * compareAndSet lets only the first caller create the executors, so concurrent first calls
	 * cannot build two pools.
	 */
	static final AtomicBoolean initialized = new AtomicBoolean(false);
	static final Logger serverLogger = Logger.getGlobal();
	static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
	static final Calendar cal = Calendar.getInstance();
	/**
	 * Every info and error call queues its record on this one thread, so records keep submission
	 * order and callers never wait on the logger.
	 */
	static final ExecutorService logThreadService = Executors.newSingleThreadExecutor();

	static String timestamp() {

		return sdf.format(cal.getTime());
	}

	/**
	 * Passing null only forces the one-time initialization and returns null; the constructor calls
	 * it that way to create the pools early.
	 */
	static ExecutorService getExecutorService(ESKind kind) {
		if (initialized.compareAndSet(false, true)) {
			requestHandlerService = Executors.newCachedThreadPool();
			// Build tasks share the JVM-wide common fork-join pool rather than a dedicated pool.
			taskHandlerService = ForkJoinPool.commonPool();
		}

		if (kind == null) {
			return null;
		} else {
			switch (kind) {
			case REQUESTS:
				return requestHandlerService;
			case TASKS:
				return taskHandlerService;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	static void shutdownServices() {

		if (requestHandlerService != null) {
			requestHandlerService.shutdown();
		}
		if (taskHandlerService != null) {
			taskHandlerService.shutdown();
		}
		if (logThreadService != null) {
			logThreadService.shutdown();
		}
	}

	final String[] args;

	/**
	 * Decides whether the RTE liveness thread is started; it is cleared by --noRTECheck or when no
	 * RTE port was given.
	 */
	final AtomicBoolean rteCheck = new AtomicBoolean(true);
	Server server;
	/**
	 * Low and high port bounds handed to Server; --portRange=LOW:HIGH replaces them.
	 */
	int[] portRange = { Server.DEFAULT_LOW_PORT, Server.DEFAULT_HIGH_PORT };
	/**
	 * -1 means no RTE port was given, which disables both the start notification and the liveness
	 * check.
	 */
	int rtePort = -1;
	/**
	 * Message lists of running tasks, keyed by task id. terminateTask looks ids up here, and the
	 * task runner's entry is removed after the completion notice.
	 */
	final ConcurrentSkipListMap<Long, MessageList> messageLists = new ConcurrentSkipListMap<>();

	public ModelCompilerServer(String[] args) {
		this.args = args;
		// StateStore failures are routed to the same asynchronous error log as everything else.
		StateStore.setDefaultExceptionHandler(ModelCompilerServer::error);
		parseArguments();
		getExecutorService(null);
	}

	void parseArguments() {

		// Unknown arguments are ignored, and a later occurrence of an option overwrites an earlier
		// one.
		for (String arg : args) {
			if (OPT_SERVER_MODE.equals(arg)) {
				continue;
			} else if (arg.startsWith(OPT_STATE_LOCATION)) {
				setStateLocation(arg.substring(OPT_STATE_LOCATION.length()));
			} else if (arg.startsWith(OPT_PORT_RANGE)) {
				// For --portRange=5000:5100 the groups give 5000 and 5100. A reversed pair such as
				// 5100:5000, or text not of the form digits:digits, throws. The pattern admits
				// digits only, so a number too large for int fails in parseInt instead.
				Matcher matcher = PORT_RANGE.matcher(arg.substring(OPT_PORT_RANGE.length()));
				if (matcher.matches()) {
					portRange = new int[] {
							Integer.parseInt(matcher.group(1)),
							Integer.parseInt(matcher.group(2))
					};
					if (portRange[0] > portRange[1] || portRange[0] < 0 || portRange[1] < 0) {
						throw new IllegalArgumentException("Invalid port format: " + arg); //$NON-NLS-1$
					}
				} else {
					throw new IllegalArgumentException("Invalid port format: " + arg); //$NON-NLS-1$
				}
			} else if (arg.startsWith(OPT_RTE_PORT)) {
				// A non-numeric value throws NumberFormatException, which reaches runServer and
				// ends in FAILED and exit status 1.
				rtePort = Integer.parseInt(arg.substring(OPT_RTE_PORT.length(), arg.length()));
			} else if (arg.equals(OPT_NO_RTE_CHECK)) {
				rteCheck.set(false);
			}
		}
		// Without an RTE port there is nothing to poll, so the check is turned off even when
		// --noRTECheck was not given.
		if (rtePort < 0) {
			rteCheck.set(false);
		}
	}

	/**
	 * Failures are logged rather than thrown, so a bad location does not stop startup.
	 */
	void setStateLocation(String path) {
		try {
			StateStore.setLocation(URI.createURI(path));
			info("Setting state location to %s", path); //$NON-NLS-1$
		} catch (Exception e) {
			info("Invalid state location %s", path); //$NON-NLS-1$
			error(e);
		}
	}

	public void run() {
		try {
			info("Arguments %s", Arrays.toString(args)); //$NON-NLS-1$
			// Anonymous Server subclass that sends its logging to this class's logger and takes
			// its request executor from the shared REQUESTS pool.
			server = new Server(System.out, "Model Compiler Server", portRange) { //$NON-NLS-1$

				@Override
				protected void log(Throwable e) {
					if (logging.get()) {
						ModelCompilerServer.error(e);
					}
				}

				@Override
				protected void log(String msg, Object... args) {
					if (logging.get()) {
						ModelCompilerServer.info(msg, args);
					}
				}

				// Requests and responses are not logged one by one; handle logs the command name
				// instead.
				@Override
				protected void logRequest(RTEServerProtocol.Request request) {
				}

				@Override
				protected void logResponse(RTEServerProtocol.Response response) {
				}

				@Override
				protected ExecutorService getExecutorService() {
					return ModelCompilerServer.getExecutorService(ESKind.REQUESTS);
				}

				@Override
				protected boolean isDaemon() {
					return false;
				}

				@Override
				protected void doRun() {
					// The RTE learns the chosen port before the liveness thread starts and before
					// the base loop runs; if that notification fails, the server is stopped.
					notifyRTEAboutStart();
					if (rteCheck.get()) {
						// A low-priority daemon thread, so the polling alone never keeps the JVM
						// running.
						Thread checkRTEThred = new Thread(() -> checkRTEAvailable());
						checkRTEThred.setDaemon(true);
						checkRTEThred.setPriority(Thread.MIN_PRIORITY);
						checkRTEThred.start();
					}
					super.doRun();
				}
			};

			server.addHandler(this);
			server.setLogging(true);
			server.run();
			started();
		} catch (Throwable e) {
			// Any startup failure prints FAILED to stdout, logs the cause and exits with status 1.
			failed();
			error(e);
			System.exit(1);
		}
	}

	void notifyRTEAboutStart() {
		// With no RTE port there is nobody to notify.
		if (rtePort < 0) {
			return;
		}

		try (RTE rte = new RTE(rtePort)) {
			rte.notifyAboutStart(server.getServerPort());
		} catch (Exception e) {
			server.stop();
			info("Failed to notify RTE server"); //$NON-NLS-1$
			error(e);
		}
	}

	/**
	 * Polls the RTE once a second. The loop ends only when checkConnection returns false or
	 * throws; the server is then stopped and the process exits with status 1.
	 */
	void checkRTEAvailable() {
		AtomicBoolean work = new AtomicBoolean(true);

		while (work.get()) {
			try {
				Thread.sleep(1000);
				if (!RTE.checkConnection(rtePort)) {
					info("Failed to find RTE server at port %d. Stopping model compiler server", rtePort); //$NON-NLS-1$
					server.stop();
					work.set(false);
				}
			} catch (InterruptedException e) {

			} catch (Exception e) {
				info("Failed to find RTE server. Stopping model compiler server"); //$NON-NLS-1$
				error(e);
				server.stop();
				work.set(false);
			}

		}

		System.exit(1);
	}

	/**
	 * Static, so a caller can choose between server mode and normal mode before constructing
	 * anything.
	 */
	public static boolean isServerMode(String[] args) {
		for (String arg : args) {
			if (OPT_SERVER_MODE.equals(arg)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean canHandle(RTEServerProtocol.Request request) {
		return true;
	}

	/**
	 * Logs and returns null on a decode failure, which handle turns into an ERROR response.
	 */
	static ModelCompilerCall decodeTask(RTEServerProtocol.Request request) {
		try {
			ModelCompilerCall task = new ModelCompilerCall();
			return task.decode(request.getData());
		} catch (Exception e) {
			info("Failed to decode build task"); //$NON-NLS-1$
			error(e);
			return null;
		}
	}

	/**
	 * For a run request it returns the response at once, and the task's outcome reaches the RTE
	 * separately through notifyAboutTaskCompletion. Terminate and unknown commands return the
	 * response unchanged.
	 */
	@Override
	public RTEServerProtocol.Response handle(RTEServerProtocol.Request request, RTEServerProtocol.Response response) {
		// Tasks are processed on a different thread.
		info("Got request %s", request.getCommand()); //$NON-NLS-1$
		RTECommands command = RTECommands.decode(request.getCommand());

		if (command == RTECommands.MC_SERVER_TERMINATE_TASK) {
			terminateTask(request);
		} else if (command == RTECommands.MC_SERVER_RUN_TASK) {
			ModelCompilerCall task = decodeTask(request);

			if (task == null) {
				return response.setResponseKind(ResponseKind.ERROR);
			}

			// Each task opens its own RTE connection. If runModelCompilerTask returns null, exit
			// code 1 and a null result are reported.
			getExecutorService(ESKind.TASKS).submit(() -> {
				info("Processing task%s%s", System.lineSeparator(), task); //$NON-NLS-1$
				try (RTE rte = new RTE(rtePort)) {
					ModelCompiler modelCompiler = ModelCompiler.runModelCompilerTask(task, messageLists, rtePort);
					rte.notifyAboutTaskCompletion(task.getId(),
							modelCompiler != null ? modelCompiler.getExitCode() : 1,
							modelCompiler != null ? modelCompiler.getTaskResult() : null);
					// After removal, a terminate request for this id finds nothing and does
					// nothing.
					messageLists.remove(task.getId());
				} catch (Exception e) {
					error(e);
				} finally {
					// State is saved after every task, whether the task completed or threw.
					StateStore.save();
				}

			});

		} else {
			info("Unsupported command %s", request.getCommand()); //$NON-NLS-1$
		}
		return response;
	}

	/**
	 * The request data must begin with the task id as an 8-byte big-endian long, in
	 * DataInputStream format. An id with no entry, such as a task that already finished, is
	 * ignored without a message.
	 */
	void terminateTask(RTEServerProtocol.Request request) {
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.getData()))) {
			long id = in.readLong();
			MessageList msgList = messageLists.get(id);
			if (msgList != null) {
				info("Stopping task %d", id); //$NON-NLS-1$
				msgList.interrupt();
			}
		} catch (Throwable e) {
			info("Failed to decode task id from %s", request.toString()); //$NON-NLS-1$
			error(e);
		}
	}

	public int getRTEPort() {
		return rtePort;
	}

	/**
	 * OK and FAILED go straight to stdout rather than through the log executor.
	 */
	static void started() {
		System.out.println("OK"); //$NON-NLS-1$
	}

	static void failed() {
		System.out.println("FAILED"); //$NON-NLS-1$
	}

	/**
	 * String.format is applied only when arguments are given, so a message with a literal percent
	 * sign and no arguments is logged as written.
	 */
	static void info(String msg, Object... args) {
		logThreadService.submit(() -> {
			if (args.length == 0) {
				serverLogger.logp(Level.INFO, "", "", msg);
			} else {
				serverLogger.logp(Level.INFO, "", "", String.format(msg, args));
			}
		});
	}

	static void error(Throwable e) {
		logThreadService.submit(() -> {
			serverLogger.logp(Level.SEVERE, "", "", e.getLocalizedMessage(), e);
		});
	}

	static void error(String msg, Throwable e) {
		logThreadService.submit(() -> {
			serverLogger.logp(Level.SEVERE, "", "", msg, e);
		});
	}

	/**
	 * Entry point for server mode: any Throwable from construction or run prints FAILED, is
	 * logged, and exits with status 1.
	 */
	public static void runServer(String[] args) {
		try {
			ModelCompilerServer server = new ModelCompilerServer(args);
			server.run();
		} catch (Throwable e) {
			failed();
			error(e);
			System.exit(1);
		}
	}
}
