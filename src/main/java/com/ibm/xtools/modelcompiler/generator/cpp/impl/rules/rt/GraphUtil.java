package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utilities for orders a graph.
 * 
 */
public class GraphUtil {

	/**
	 * A feed back to an orderer.
	 * 
	 * @param <V>
	 */
	public static interface Feedback<V> {
		/**
		 * Notification of a cycle
		 * 
		 * @param cycle
		 *            The cycle
		 */
		public void notifyCycle(List<V> cycle);

		/**
		 * Set the suppliers for a vertex
		 * 
		 * @param vertex
		 *            The vertex
		 * @param suppliers
		 *            The suppliers
		 */
		public void setSuppliers(V vertex, List<V> suppliers);
	}

	/**
	 * An access to edges
	 * 
	 * @param <V>
	 *            Vertex type
	 */
	public static interface Edges<V> {
		/**
		 * Get the suppliers of a client.
		 * 
		 * @param client
		 * @return The suppliers of a client.
		 */
		Collection<V> getSuppliers(V client);
	}

	/**
	 * An ordered of a graph.
	 * 
	 * @param <V>
	 *            The vertex type.
	 */
	private static final class Orderer<V> {

		/**
		 * Data held for a vertex
		 */
		private static final class Data<V> implements Comparable<Data<V>> {

			/**
			 * State for a vertex whose cycles have been removed.
			 */
			private static final int STATE_ACYCLIC = -2;

			/**
			 * State for a vertex that has been added.
			 */
			private static final int STATE_ADDED = -4;

			/**
			 * State for a vertex whose indirect suppliers have been computed
			 */
			private static final int STATE_INDIRECT_COMPLETE = -3;

			/**
			 * State for a new vertex
			 */
			private final static int STATE_NEW = -1;

			/**
			 * The supplier items. Preserve the order.
			 */
			private final List<Data<V>> directSupplierList = new ArrayList<Data<V>>();

			/**
			 * Used to avoid adding a supplier twice.
			 */
			private final Set<Data<V>> directSupplierSet = new HashSet<Data<V>>();

			/**
			 * Set of supplier encountered in a depth search.
			 */
			private final Set<Data<V>> indirectSuppliers = new HashSet<Data<V>>();

			/**
			 * State of this item
			 */
			private int state = STATE_NEW;

			/**
			 * Element
			 */
			private final V vertex;

			/**
			 * Create an element for a vertex.
			 * 
			 * @param vertex
			 *            The vertex
			 */
			public Data(V vertex) {
				this.vertex = vertex;
			}

			/**
			 * Add a supplier
			 * 
			 * @param supplier
			 *            The supplier
			 */
			public void addSupplier(Data<V> supplier) {
				// Duplicate suppliers are ignored, and the list keeps the order in which suppliers
				// were first seen.
				if (directSupplierSet.add(supplier)) {
					directSupplierList.add(supplier);
				}
			}

			/**
			 * Add suppliers then this in order
			 * 
			 * @param list
			 *            List to add to
			 */
			public void addSuppliersFirst(List<V> list) {
				// This is a post-order walk: suppliers are added before their client, and each
				// vertex is added only once.
				if (state != STATE_ADDED) {
					for (Data<V> supplier : directSupplierList) {
						supplier.addSuppliersFirst(list);
					}
					list.add(vertex);
					state = STATE_ADDED;
				}
			}

			/**
			 * Comparable based in the supplier counts
			 */
			public int compareTo(Data<V> that) {
				// Both sizes are non-negative, so the subtraction cannot overflow.
				return Integer.signum(directSupplierList.size() - that.directSupplierList.size());
			}

			private Set<Data<V>> computeIndirectSuppliers() {
				if (state != STATE_INDIRECT_COMPLETE) {
					if (!directSupplierList.isEmpty()) {
						for (Data<V> data : directSupplierList) {
							Set<Data<V>> indirect = data.computeIndirectSuppliers();
							// The indirect set holds only vertices reachable through another
							// direct supplier. For edges A to B, B to C and A to C, A gets
							// indirect {C}.
							indirectSuppliers.addAll(data.directSupplierList);
							if (!indirect.isEmpty()) {
								indirectSuppliers.addAll(indirect);
							}
						}
					}
					state = STATE_INDIRECT_COMPLETE;
				}
				return indirectSuppliers;
			}

			/**
			 * Report the direct suppliers of this vertex
			 * 
			 * @param feedback
			 */
			public void giveFeedback(Feedback<V> feedback) {
				int size = directSupplierList.size();
				List<V> direct;
				if (size == 0) {
					direct = Collections.emptyList();
				} else {
					direct = new ArrayList<V>(size);
					for (Data<V> supplier : directSupplierList) {
						direct.add(supplier.vertex);
					}
				}
				feedback.setSuppliers(vertex, direct);
			}

			/**
			 * Remove cycles
			 * 
			 * @param feedback
			 *            Used to indicate cycles
			 */
			public void removeCycles(Feedback<V> feedback) {
				removeCycles(feedback, new ArrayList<Data<V>>());
			}

			/**
			 * Detect and remove cycles
			 * 
			 * @param feedback
			 *            Used to indicate cycles
			 */
			private void removeCycles(Feedback<V> feedback, List<Data<V>> stack) {
				// While a vertex is on the search stack, its state holds its stack index, which is
				// never negative. The negative constants mark the other states, so any supplier
				// with a non-negative state is an ancestor on the current path.
				state = stack.size();
				stack.add(this);
				for (Iterator<Data<V>> i = directSupplierList.iterator(); i.hasNext();) {
					Data<V> supplier = i.next();
					int index = supplier.state;
					switch (index) {
					case STATE_ACYCLIC:
						break;
					case STATE_NEW:
						supplier.removeCycles(feedback, stack);
						break;
					default: {
						// Dropping the back edge makes the graph acyclic. The later recursions in
						// computeIndirectSuppliers and addSuppliersFirst rely on this to
						// terminate.
						i.remove();
						// Detect cycle.
						// A self loop doesn't result in feedback
						if (feedback != null && supplier != this) {
							// The cycle is the stack slice from the supplier's index to this
							// vertex. For example, with stack [A, B, C] and an edge C to A, index
							// is 0 and state is 2, giving a cycle of three vertices.
							List<V> cycle = new ArrayList<V>(state - index + 1);
							for (; index <= state; index++) {
								cycle.add(stack.get(index).vertex);
							}
							feedback.notifyCycle(cycle);
						}
						break;
					}
					}
				}
				// Because state equals this vertex's index, this removes by index from the top of
				// the stack. It must run before state is overwritten.
				stack.remove(state);
				state = STATE_ACYCLIC;
			}

			/**
			 * Remove redundant edges
			 */
			public void removeRedundantEdges() {
				Set<Data<V>> indirect = computeIndirectSuppliers();
				if (!indirect.isEmpty()) {
					// Direct edges also reachable through another supplier are removed, leaving
					// only the non-redundant ones.
					directSupplierList.removeAll(indirect);
				}
			}
		}

		/**
		 * The source of the suppliers of a vertex
		 */
		private final Edges<V> edges;

		/**
		 * Receives cycles and suppliers, may be null.
		 */
		private final Feedback<V> feedback;

		/**
		 * An internal map of the graph.
		 */
		private final Map<V, Data<V>> graph;

		/**
		 * Create an order based in a source provider
		 * 
		 * @param edges
		 *            The source of data
		 * @param feedback
		 *            The feedback
		 */
		public Orderer(Edges<V> edges, Feedback<V> feedback) {
			this.edges = edges;
			this.feedback = feedback;
			graph = new HashMap<V, Data<V>>();
		}

		/**
		 * Adds the root and all dependents for a root vertex in order.
		 * 
		 * @param root
		 *            The root
		 * @return The order
		 */
		public List<V> add(V root) {
			// Clearing the map lets each call start with fresh per-vertex state.
			graph.clear();
			Data<V> element = insert(root);
			int size = graph.size();
			@SuppressWarnings("unchecked")
			Data<V>[] array = new Data[size];
			graph.values().toArray(array);
			// Every vertex was inserted from the root, so this one search reaches and marks all of
			// them.
			element.removeCycles(feedback);
			Arrays.sort(array);
			for (Data<V> data : array) {
				data.removeRedundantEdges();
			}
			
			if (feedback != null){
				for (Data<V> data : array) {
					data.giveFeedback(feedback);
				}
			}
			
			List<V> ordered = new ArrayList<V>(size);
			element.addSuppliersFirst(ordered);
			return ordered;
		}

		/**
		 * Insert support
		 * 
		 * @param vertex
		 * @return The element
		 */
		private Data<V> insert(V vertex) {
			Data<V> data = graph.get(vertex);
			if (data == null) {
				// The entry is put in the map before its suppliers are visited, so a cycle finds
				// the existing entry instead of recursing forever.
				graph.put(vertex, data = new Data<V>(vertex));
				for (V supplier : edges.getSuppliers(vertex)) {
					data.addSupplier(insert(supplier));
				}
			}
			return data;
		}
	}

	/**
	 * Orders a graph given a root
	 * 
	 * @param root
	 *            The root of the graph
	 * @param edges
	 *            A provider of suppliers
	 * @return A depth first flattened, with suppliers before clients and the root last.
	 */
	public static <V> List<V> getOrder(V root, Edges<V> edges) {
		return getOrder(root, edges, null);
	}

	/**
	 * Orders a graph given a root
	 * 
	 * @param root
	 *            The root of the graph
	 * @param edges
	 *            A provider of suppliers
	 * @param feedback
	 *            A feed back with the results
	 * @return A depth first flattened, with suppliers before clients and the root last.
	 */
	public static <V> List<V> getOrder(V root, Edges<V> edges, Feedback<V> feedback) {
		return new Orderer<V>(edges, feedback).add(root);
	}

	/**
	 * Create MappedEdges
	 * 
	 * @param edgeMap
	 *            The map
	 */
	public static final class MappedEdges<V> implements Edges<V> {
		/**
		 * Map to enabled ordering.
		 */
		private final Map<V, ? extends Collection<V>> edgeMap;

		public MappedEdges(Map<V, ? extends Collection<V>> edgeMap) {
			this.edgeMap = edgeMap;
		}

		/*
		 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.GraphUtil.Edges#getSuppliers(java.lang.Object)
		 */
		public Collection<V> getSuppliers(V client) {
			Collection<V> suppliers = edgeMap.get(client);
			// A client with no entry is treated as having no suppliers.
			if (suppliers == null) {
				suppliers = Collections.emptySet();
			}
			return suppliers;
		}
	}
}
