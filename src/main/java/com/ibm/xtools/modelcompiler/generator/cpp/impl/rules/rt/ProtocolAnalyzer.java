package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Type;

/**
 * Analyzes the signals of a protocol. The in signals are the operations of
 * the interface that the protocol implements, the out signals the ones of the
 * interface it uses; the signals of the super protocols come first and keep
 * their ids, a signal of the same name redefines an inherited one.
 */
public class ProtocolAnalyzer {

	/**
	 * A signal of a protocol.
	 */
	public static final class Signal extends ElementData<Operation> {

		/**
		 * The types of the data that a signal carries.
		 */
		public static final class Signature {

			private final Type[] types;

			Signature(Type... types) {
				this.types = types;
			}

			/**
			 * @return The type of the i-th datum; {@code null} for data of any
			 *         type.
			 */
			public Type getType(int i) {
				return types[i];
			}

			/**
			 * @return The number of data.
			 */
			public int size() {
				return types.length;
			}
		}

		/**
		 * The signature of a signal without data.
		 */
		public static final Signature VOID = new Signature();

		/**
		 * The signature of a signal with data of any type.
		 */
		public static final Signature WILD = new Signature((Type) null);

		/**
		 * Computes the signature of a signal: the types of its parameters
		 * other than the return one.
		 * 
		 * @param operation
		 *            The signal's operation.
		 * @return {@link #VOID}, {@link #WILD} or the signature.
		 */
		public static Signature extractSignature(Operation operation) {
			final List<Type> types = new ArrayList<Type>(1);
			for (Parameter parameter : operation.getOwnedParameters()) {
				if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
					types.add(parameter.getType());
				}
			}
			switch (types.size()) {
				case 0:
					return VOID;
				case 1:
					if (types.get(0) == null) {
						return WILD;
					}
					break;
				default:
					break;
			}
			return new Signature(types.toArray(new Type[types.size()]));
		}

		private boolean bidirectional;

		final String name;

		Signal(Operation operation) {
			super(operation);
			name = operation.getName();
			bidirectional = false;
		}

		public Operation getOperation() {
			return getElement();
		}

		public Signature getSignature() {
			return extractSignature(getElement());
		}

		/**
		 * @return Whether the protocol has a signal of the same name in the
		 *         other direction.
		 */
		public boolean isBidirectional() {
			return bidirectional;
		}

		/**
		 * @return Whether the signal is sent both ways, as one symmetric
		 *         signal.
		 */
		public boolean isSymmetric() {
			return bidirectional;
		}
	}

	/**
	 * @return The general of a protocol which is a protocol, or {@code null}.
	 */
	static Collaboration getSuper(Collaboration protocol) {
		for (Classifier general : protocol.getGenerals()) {
			if (RTUtils.isProtocol(general)) {
				return (Collaboration) general;
			}
		}
		return null;
	}

	/**
	 * @return The interface holding the in signals (or the out signals) of a
	 *         protocol, or {@code null}.
	 */
	static Interface getInterface(Collaboration protocol, boolean in) {
		final List<Interface> interfaces = in ? protocol.getImplementedInterfaces() : protocol
			.getUsedInterfaces();
		return interfaces.isEmpty() ? null : interfaces.get(0);
	}

	final CPPGenerator generator;

	private final List<Signal> inSignals;

	private final List<Signal> outSignals;

	final Collaboration protocol;

	private final Collaboration superProtocol;

	public ProtocolAnalyzer(CPPGenerator generator, Collaboration protocol) {
		this.generator = generator;
		this.protocol = protocol;
		superProtocol = getSuper(protocol);
		final List<Collaboration> chain = new LinkedList<Collaboration>();
		for (Collaboration c = protocol; c != null && !chain.contains(c); c = getSuper(c)) {
			chain.add(0, c);
		}
		final Map<String, Signal> in = analyze(chain, true);
		final Map<String, Signal> out = analyze(chain, false);
		for (Signal signal : in.values()) {
			final Signal other = out.get(signal.name);
			if (other != null) {
				signal.bidirectional = true;
				other.bidirectional = true;
			}
		}
		inSignals = ElementData.sortValues(in);
		outSignals = ElementData.sortValues(out);
	}

	/**
	 * Collects the signals of one direction, from the root protocol down.
	 */
	Map<String, Signal> analyze(List<Collaboration> chain, boolean in) {
		final Map<String, Signal> signals = new LinkedHashMap<String, Signal>();
		for (Collaboration c : chain) {
			final Interface signalInterface = getInterface(c, in);
			if (signalInterface == null) {
				continue;
			}
			final boolean local = c == protocol;
			for (Operation operation : signalInterface.getOwnedOperations()) {
				final String name = operation.getName();
				Signal signal = signals.get(name);
				if (signal == null) {
					signal = new Signal(operation);
					signals.put(name, signal);
					signal.setId(signals.size());
					if (!local) {
						signal.setInherited();
					}
				} else if (local) {
					signal.redefinedBy(operation);
				} else {
					signal.element = operation;
				}
			}
		}
		return signals;
	}

	/**
	 * @return The in signals, inherited ones included, in order of id.
	 */
	public List<Signal> getInSignals() {
		return inSignals;
	}

	/**
	 * @return The out signals, inherited ones included, in order of id.
	 */
	public List<Signal> getOutSignals() {
		return outSignals;
	}

	/**
	 * @return The super protocol, or {@code null}.
	 */
	public Collaboration getSuperProtocol() {
		return superProtocol;
	}
}
