package ca.talralix.genex.ds.go;

import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Holds the navigation history of table models and runs every operation on them in order on a
 * single background Executor thread. Clones share the endpoint and term cache but get their own
 * history copy, listeners and executor.
 */
public class GOContext implements Cloneable {

	public static final Logger logger = Logger.getLogger(GOContext.class.getName());

	/**
	 * These three values are used as ActionEvent ids when firing events to listeners, so listeners
	 * can tell a readiness change from a plain status message.
	 */
	public static final int READY = 0;
	public static final int BUSY = 1;
	public static final int STATUS = 2;

	//endpoint used to load records and terms
	private Endpoint ep;

	//executor for performing queued functions one after another
	private Executor executor;

	//cache of term peers keyed by term URN
	private Map cache;

	//view state of the context
	private GOTableModel currentModel;
	//maintain history of context
	private LinkedList modelList;

	//listeners for posting status update messages
	private Vector listeners;

	//dynamically associated functions to operate on current model
	private ExposedFunction[] exposedFunctions;

	//column models for record-based and term-based tables
	private GOColumnModel itemColumnModel;
	private GOColumnModel termColumnModel;

	/**
	 * Each context starts its own daemon executor thread at construction. Functions queued through
	 * it run strictly one at a time in queue order.
	 */
	public GOContext(Endpoint endpoint) {
		this.ep = endpoint;

		this.listeners = new Vector();
		this.executor = new Executor();
		this.executor.start();

		this.modelList = new LinkedList();

		// Synchronized because the cache is read from the caller's thread and from the executor
		// thread, and clones share this same map instance.
		this.cache = Collections.synchronizedMap(new HashMap());

		this.exposedFunctions = buildExposedFunctions();

		this.itemColumnModel = new RecordColumnModel();
		this.termColumnModel = new TermScoreColumnModel();
	}

	/**
	 * Used only by clone. The passed-in cache is shared rather than copied, so terms loaded by
	 * either context are visible to both.
	 */
	private GOContext(Endpoint endpoint, Map cache, GOTableModel currentModel, LinkedList modelList) {
		this.ep = endpoint;
		this.cache = cache;

		this.currentModel = currentModel;
		this.modelList = modelList;

		this.listeners = new Vector();
		this.executor = new Executor();
		this.executor.start();

		this.exposedFunctions = buildExposedFunctions();

		this.itemColumnModel = new RecordColumnModel();
		this.termColumnModel = new TermScoreColumnModel();
	}

	public String getStatusMessage() {
		return null;
	}

	public GOTableModel getCurrentModel() {
		return this.currentModel;
	}

	/**
	 * Returns only the functions whose isApplicable accepts the current model's row class, or an
	 * empty array when there is no model yet. RetainSelected and RemoveSelected are never returned
	 * here because buildExposedFunctions does not include them; they are reachable only through
	 * retainSelected and removeSelected.
	 */
	public Function[] getApplicableFunctions() {
		if (null != this.currentModel) {
			Class c = this.currentModel.getRowClass();
			Vector vec = new Vector();
			if (null != this.currentModel)
				for (int i = 0; i < this.exposedFunctions.length; i++)
					if (this.exposedFunctions[i].isApplicable(c))
						vec.add(this.exposedFunctions[i]);
			return (Function[]) vec.toArray(new Function[vec.size()]);
		}
		return new Function[0];
	}

	/** Executable functions **/
	public void forwards() {
		this.executor.executeFunction(new Forwards());
	}

	public void backwards() {
		this.executor.executeFunction(new Backwards());
	}

	public void retainSelected() {
		this.executor.executeFunction(new RetainSelected());
	}

	public void removeSelected() {
		this.executor.executeFunction(new RemoveSelected());
	}

	/**
	 * Queues the import of the dropped records, followed by building the direct
	 * and ancestral term associations for them.
	 *
	 * @param pn objects imported
	 */
	public synchronized void dropObjects(PropertyNode pn) {
		// Order matters here. BuildAssociations searches back from the model that ImportItems made
		// current, and BuildRelationships walks the term peers that BuildAssociations attached to
		// each record. The method is synchronized so that two concurrent drops cannot interleave
		// their three functions in the queue.
		this.executor.executeFunction(new ImportItems(pn));

		this.executor.executeFunction(new BuildAssociations());

		this.executor.executeFunction(new BuildRelationships());
	}

	/**
	 * Use to send events to listen to complete or status events published by execution thread
	 *
	 * @param listener status event listener
	 */
	public void addActionListener(ActionListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Clones each model in the history and makes the clone that matches the current model (by
	 * equals) the new current model. If nothing matches, the clone starts with a null current
	 * model. Listeners are not carried over.
	 */
	public Object clone() {
		LinkedList ll = new LinkedList();
		GOTableModel newCurrentModel = null;
		// The executor thread changes the history under this lock while functions run.
		synchronized (this.modelList) {
			for (Iterator it = this.modelList.iterator(); it.hasNext();) {
				GOTableModel rm = (GOTableModel) it.next();
				GOTableModel clrm = (GOTableModel) rm.clone();
				if (rm.equals(this.currentModel))
					newCurrentModel = clrm;
				ll.add(clrm);
			}
		}
		return new GOContext(this.ep, this.cache, newCurrentModel, ll);
	}

	/**
	 * Ends the executor thread when the context is discarded; functions fired after this do not
	 * run.
	 */
	public void close() {
		this.executor.close();
	}

	/** Private Methods **/
	private void fireEvent(ActionEvent ae) {
		// Listeners run on whichever thread fires the event. For BUSY that is the caller of
		// executeFunction; for the rest it is the executor thread.
		for (Iterator it = this.listeners.iterator(); it.hasNext();) {
			ActionListener al = ((ActionListener) it.next());
			al.actionPerformed(ae);
		}
	}

	/**
	 * Throws ClassCastException if any element is not a Record.
	 */
	private static Record[] toRecordArray(Object[] os) {
		Record[] ops = new Record[os.length];
		for (int i = 0; i < os.length; i++)
			ops[i] = (Record) os[i];
		return ops;
	}

	/**
	 * Branching from the middle of the history discards the forward entries first. Example: with
	 * history [A, B, C] and B current, adding D gives [A, B, D].
	 */
	private void setCurrentModel(GOTableModel nm) {
		synchronized (this.modelList) {
			//drop any history after the current model
			if (!this.modelList.isEmpty()) {
				int index = this.modelList.indexOf(this.currentModel);
				while (index + 1 != this.modelList.size())
					this.modelList.removeLast();
			}
			this.modelList.add(nm);
			this.currentModel = nm;
		}
	}

	/**
	 * Utility method for recurring task of finding the most recently selected
	 * Record tree during context stepping/state history of model
	 *
	 * @return the selected records of the last record-based model, or an empty array
	 */
	private Record[] getLastSelectedRecords() {
		//have to grab currently selected elements of last record-based model
		synchronized (this.modelList) {
			// The search walks back from the current model's position, so newer record models
			// ahead of it are ignored. If the current model is not in the list, indexOf gives -1,
			// the loop does not run, and the result is empty.
			if (!this.modelList.isEmpty()) {
				//start search from the current position of the modelList
				int index = this.modelList.indexOf(this.currentModel);
				for (int i = index; i >= 0; i--) {
					GOTableModel rbtm = (GOTableModel) this.modelList.get(i);
					if (Record.class.equals(rbtm.getRowClass())) {
						// Only the selected rows are taken, not the whole record model.
						Object[] os = rbtm.getSelectedContents();
						Record[] ops = new Record[os.length];
						for (int j = 0; j < os.length; j++)
							ops[j] = (Record) os[j];
						return ops;
					}
				}
			}
			return new Record[0];
		}
	}

	/** Exposed Functions **/
	private ExposedFunction[] buildExposedFunctions() {
		Vector v = new Vector();
		v.add(new ShowAssociatedItems());
		v.add(new ShowRelatedItems());
		v.add(new ShowAssociatedTerms());
		v.add(new ShowRelatedTerms());
		v.add(new ShowParentTerms());
		v.add(new ShowAncestorTermsExclusive());
		v.add(new ShowAncestorTermsInclusive());
		v.add(new ShowRelatedChildTerms());
		v.add(new ShowChildTerms());
		v.add(new ShowUnrelatedItems());
		v.add(new ShowUnassociatedItems());
		v.add(new ShowItemsWithAssociations());
		v.add(new ShowItemsWithoutAssociations());
		return (ExposedFunction[]) v.toArray(new ExposedFunction[v.size()]);
	}

	/**
	 * Scores each Term by the percentage of the total record quantity that has direct and
	 * indirect associations with it
	 *
	 * @param ops  records from which to find terms and relationships with
	 * @param iter set of terms to score
	 * @return array of scores for each term
	 */
	private TermScore[] scoreTerms(Record[] ops, Iterator iter) {
		//total quantity of all records
		double max = 0;
		// The denominator is the total quantity of all given records. With no records it is 0, and
		// the double divisions below then produce NaN or infinity rather than throwing.
		for (int i = 0; i < ops.length; i++)
			max += ops[i].getQuantity();

		Vector vec = new Vector();

		while (iter.hasNext()) {
			TermPeer tp = ((TermPeer) iter.next());

			double assoc = 0D;
			double total = 0D;

			for (Iterator it = tp.getAssociated(); it.hasNext();) {
				Object o = it.next();
				// A record matches through equals and contributes its quantity at most once for
				// each object the peer lists.
				for (int j = 0; j < ops.length; j++) {
					if (ops[j].equals(o)) {
						assoc += ops[j].getQuantity();
						break;
					}
				}
			}

			for (Iterator it = tp.getRelated(); it.hasNext();) {
				Object o = it.next();
				for (int j = 0; j < ops.length; j++) {
					if (ops[j].equals(o)) {
						total += ops[j].getQuantity();
						break;
					}
				}
			}

			// Both values are percentages of the total quantity. Example: records of quantity 2, 3
			// and 5 give max 10; a term directly associated with the first two scores 100 * 5 / 10
			// = 50.
			assoc = 100 * assoc / max;
			total = 100 * total / max;
			vec.add(new TermScore(tp, new Double(assoc), new Double(total)));
		}
		return (TermScore[]) vec.toArray(new TermScore[vec.size()]);
	}

	/**
	 * Get termpeers from cache if present. Otherwise load them from the endpoint
	 *
	 * @param urns the termpeer keys
	 * @return the termpeers keyed by urns
	 */
	private Set getTermPeers(List urns) throws Exception {
		// Keys are URN strings. Only the URNs not already cached are fetched, all in one loadTerms
		// call, and each loaded peer is cached under its term's URN before being returned.
		Set returnSet = new HashSet();
		List unloaded = new ArrayList();
		for (Iterator it = urns.iterator(); it.hasNext(); ) {
			String urn = it.next().toString();
			if (cache.containsKey(urn))
				returnSet.add(cache.get(urn));
			else
				unloaded.add(urn);
		}

		if (!unloaded.isEmpty()) {
			Iterator termPeers = GOClient.loadTerms(this.ep, unloaded).iterator();
			while (termPeers.hasNext()) {
				TermPeer tp = new TermPeer((Term) termPeers.next());
				cache.put(tp.getTerm().getURN(), tp);
				returnSet.add(tp);
			}
		}
		return returnSet;
	}

	/** Recursively adds all ancestors of the given term to the set, skipping terms already present.
	 * @param set collects the ancestor terms
	 * @param tp the term whose ancestors are added
	 * @throws Exception if loading the terms fails
	 */
	private void addAncestors(Set set, TermPeer tp) throws Exception {
		Set terms = this.getTermPeers(tp.getTerm().getParents());
		for (Iterator it = terms.iterator(); it.hasNext(); ) {
			TermPeer parentTerm = (TermPeer) it.next();
			// The contains check means an ancestor reachable through several parents is expanded
			// only once, and the recursion also ends if terms ever form a cycle.
			if (!set.contains(parentTerm)) {
				set.add(parentTerm);
				addAncestors(set, parentTerm);
			}
		}
	}

	private class ShowChildTerms extends ExposedFunction {

		public String getLabel() {
			return "Show all child terms including unassociated";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel bg) {
			fireEvent(new ActionEvent(this, STATUS, "Gathering child terms..."));
			GOTableModel nb = new GOTableModel("Children of selected terms", termColumnModel);
			try {
				//update view list in GOTableModel nb
				Set set = new HashSet();
				Object[] os = bg.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					// Children are loaded from the endpoint when they are not cached, so these
					// results include terms that have no association with the records.
					Set children = getTermPeers(tp.getTerm().getChildren());
					set.addAll(children);
				}

				// Scores are taken against the selected rows of the nearest earlier record model,
				// not against this term model.
				Record[] ops = GOContext.this.getLastSelectedRecords();

				//generate the TermScore objects to be inserted into the filter display
				TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());

				//update view list in GOTableModel nb
				nb.add(tss);
				nb.sortBy(3);

				nb.setMessage(nb.size() + " child Terms found");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("SQLException occurred whilst loading all child Terms: " + e.getMessage());
				nb.setMessage("Database error occurred while loading all child terms. See log for details");
			}

			return nb;
		}
	}

	private class ShowRelatedChildTerms extends ExposedFunction {

		public String getLabel() {
			return "Show child terms with ancestral associations";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel bg) {
			Set set = new HashSet();
			Object[] os = bg.getSelectedContents();
			for (int i = 0; i < os.length; i++) {
				TermPeer tp = ((TermScore) os[i]).getTermPeer();

				//set includes cached children of selected terms that have relations
				for (Iterator it = tp.getTerm().getChildren().iterator(); it.hasNext();) {
					// Only children already in the cache are considered; nothing is loaded here,
					// so this path cannot fail on the endpoint. Children never loaded by earlier
					// steps are left out.
					TermPeer tp2 = (TermPeer) cache.get(it.next().toString());
					if (null != tp2 && 0 != tp2.getRelationCount())
						set.add(tp2);
				}
			}

			//view list in GOTableModel nb
			GOTableModel nb = new GOTableModel("Child terms of selection" +
			" that have ancestral associations", termColumnModel);
			Record[] ops = GOContext.this.getLastSelectedRecords();
			//generate the TermScore objects to be inserted into the filter display
			TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());
			// intValue truncates, so a term below 1% is dropped. Example: a total of 0.5 becomes 0
			// and is left out; a NaN total also becomes 0.
			for (int i = 0; i < tss.length; i++)
				if (0 != tss[i].getTotalPercentage().intValue())
					nb.add(tss[i]);
			nb.sortBy(3);

			nb.setMessage(nb.size() + " child Terms found with ancestral associations");

			return nb;
		}
	}

	private class ShowParentTerms extends ExposedFunction {

		public String getLabel() {
			return "Show parent terms";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel bg) {
			GOTableModel nb = new GOTableModel("Parents of selected terms", termColumnModel);
			try {
				//update view list in GOTableModel nb
				Set set = new HashSet();
				Object[] os = bg.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					Set parents = getTermPeers(tp.getTerm().getParents());
					set.addAll(parents);
				}

				Record[] ops = GOContext.this.getLastSelectedRecords();

				//generate the TermScore objects to be inserted into the filter display
				TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());

				//update view list in GOTableModel nb
				nb.add(tss);
				nb.sortBy(3);

				nb.setMessage(nb.size() + " parent Terms found");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("SQLException occurred whilst loading parent Terms: " + e.getMessage());
				nb.setMessage("Database error occurred while loading parent terms. See log for details");
			}
			return nb;
		}
	}

	private class ShowAncestorTermsInclusive extends ExposedFunction {

		public String getLabel() {
			return "Show ancestor terms (including selection)";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel bg) {
			fireEvent(new ActionEvent(this, STATUS, "Gathering ancestor terms..."));

			GOTableModel nb = new GOTableModel("Ancestors of selected terms", termColumnModel);
			try {
				//update view list in GOTableModel nb
				Set set = new HashSet();
				Object[] os = bg.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					// Each selected term is added before its ancestors, which makes it part of the
					// result. ShowAncestorTermsExclusive skips this step.
					set.add(tp);
					addAncestors(set, tp);
				}

				Record[] ops = GOContext.this.getLastSelectedRecords();

				//generate the TermScore objects to be inserted into the filter display
				TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());

				//update view list in GOTableModel nb
				nb.add(tss);
				nb.sortBy(3);

				nb.setMessage(nb.size() + " ancestor Terms found (including selection)");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("SQLException occurred whilst loading related Terms: " + e.getMessage());
				nb.setMessage("Database error occurred while loading related terms. See log for details");
			}

			return nb;
		}
	}

	private class ShowAncestorTermsExclusive extends ExposedFunction {

		public String getLabel() {
			return "Show ancestor terms (excluding selection)";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel bg) {
			fireEvent(new ActionEvent(this, STATUS, "Gathering ancestor terms..."));

			GOTableModel nb = new GOTableModel("Ancestors of selected terms", termColumnModel);
			try {
				//update view list in GOTableModel nb
				Set set = new HashSet();
				Object[] os = bg.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					addAncestors(set, tp);
				}

				Record[] ops = GOContext.this.getLastSelectedRecords();

				//generate the TermScore objects to be inserted into the filter display
				TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());

				//update view list in GOTableModel nb
				nb.add(tss);
				nb.sortBy(3);

				nb.setMessage(nb.size() + " ancestor Terms found (excluding selection)");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("Exception occurred whilst loading related Terms: " + e.getMessage());
				nb.setMessage("Database error occurred while loading related terms. See log for details");
			}

			return nb;
		}
	}

	private class ShowRelatedTerms extends ExposedFunction {

		public String getLabel() {
			return "Show terms with ancestral associations";
		}

		public boolean isApplicable(Class c) {
			if (Record.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			fireEvent(new ActionEvent(this, STATUS, "Gathering related terms..."));
			GOTableModel nb = new GOTableModel("Terms ancestrally associated with the selected records", termColumnModel);

			Set set = new HashSet();
			try {
				// Here the selection is itself record-based, so scoring uses these records rather
				// than an earlier model.
				Record[] ops = GOContext.toRecordArray(cb.getSelectedContents());
				for (int i = 0; i < ops.length; i++) {
					for (Iterator it = ops[i].getTermPeers(); it.hasNext();) {
						TermPeer tp = (TermPeer) it.next();
						set.add(tp);
						// Both the directly attached peers and all their ancestors are gathered,
						// so results depend on BuildAssociations having attached peers to the
						// records.
						addAncestors(set, tp);
					}
				}

				TermScore[] tss = GOContext.this.scoreTerms(ops, set.iterator());

				//update view list in GOTableModel nb
				nb.add(tss);
				nb.sortBy(3);

				nb.setMessage(nb.size() + " ancestrally associated Terms found");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("SQLException occurred whilst loading related Terms: " + e.getMessage());
				nb.setMessage("Database error occurred while loading related terms. See log for details");
			}

			return nb;
		}
	}

	private class ShowUnrelatedItems extends ExposedFunction {

		public String getLabel() {
			return "Show records without associations";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			GOTableModel gb = new GOTableModel("Records not associated " +
			"with the selected Terms either directly or ancestrally", itemColumnModel);

			// With nothing selected the result stays empty, rather than listing every record as
			// unrelated.
			if (cb.hasSelected()) {
				//enumerate all objects that are not peers of the current selection and add to model
				Set set = new HashSet();
				Object[] os = cb.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					for (Iterator it = tp.getRelated(); it.hasNext();)
						set.add(it.next());
				}
				Record[] ops = GOContext.this.getLastSelectedRecords();
				Set unrel = new HashSet();
				for (int i = 0; i < ops.length; i++)
					if (!set.contains(ops[i]))
						unrel.add(ops[i]);
				gb.add(unrel.toArray());
			}

			gb.setMessage(gb.size() + " records found without ancestral associations");
			return gb;
		}
	}

	private class ShowUnassociatedItems extends ExposedFunction {

		public String getLabel() {
			return "Show records without direct associations";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			GOTableModel gb = new GOTableModel("Records not directly associated with the selected Terms", itemColumnModel);

			// With nothing selected the result stays empty.
			if (cb.hasSelected()) {
				//enumerate all objects that are not peers of the current selection and add to model
				Set set = new HashSet();
				Object[] os = cb.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					for (Iterator it = tp.getAssociated(); it.hasNext();)
						set.add(it.next());
				}
				Record[] ops = GOContext.this.getLastSelectedRecords();
				Set unassoc = new HashSet();
				for (int i = 0; i < ops.length; i++)
					if (!set.contains(ops[i]))
						unassoc.add(ops[i]);
				gb.add(unassoc.toArray());
			}

			gb.setMessage(gb.size() + " unassociated records found");
			return gb;
		}
	}

	private class ShowAssociatedItems extends ExposedFunction {

		public String getLabel() {
			return "Show records with direct associations";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			GOTableModel gb = new GOTableModel("Imported records that have direct associations with the selected Terms", itemColumnModel);

			Set set = new HashSet();
			// With nothing selected the set stays empty, so no records pass the filter below.
			if (cb.hasSelected()) {
				//collect all objects that are peers of the current selection
				Object[] os = cb.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					for (Iterator it = tp.getAssociated(); it.hasNext();)
						set.add(it.next());
				}
			}
			//keep the last selected records that are among the collected objects
			Record[] ops = GOContext.this.getLastSelectedRecords();
			for (int i = 0; i < ops.length; i++)
				if (set.contains(ops[i]))
					gb.add(ops[i]);

			gb.setMessage(gb.size() + " records found with direct associations");
			return gb;
		}
	}

	private class ShowRelatedItems extends ExposedFunction {

		public String getLabel() {
			return "Show records with ancestral associations";
		}

		public boolean isApplicable(Class c) {
			if (TermScore.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			GOTableModel gb = new GOTableModel("Records with ancestral associations to the selected Terms", itemColumnModel);

			Set set = new HashSet();
			// With nothing selected the set stays empty, so no records pass the filter below.
			if (cb.hasSelected()) {
				//collect all objects that are related to the current selection
				Object[] os = cb.getSelectedContents();
				for (int i = 0; i < os.length; i++) {
					TermPeer tp = ((TermScore) os[i]).getTermPeer();
					for (Iterator it = tp.getRelated(); it.hasNext();)
						set.add(it.next());
				}
			}

			//keep the last selected records that are among the collected objects
			Record[] ops = GOContext.this.getLastSelectedRecords();
			for (int i = 0; i < ops.length; i++)
				if (set.contains(ops[i]))
					gb.add(ops[i]);

			gb.setMessage(gb.size() + " records found with ancestral associations");
			return gb;
		}
	}

	private class ShowItemsWithAssociations extends ExposedFunction {

		public String getLabel() {
			return "Show records with associated terms";
		}

		public boolean isApplicable(Class c) {
			if (Record.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			logger.fine("Show records with associations...");
			Object[] os = cb.getSelectedContents();
			Record[] ops = toRecordArray(os);
			Vector vec = new Vector();
			for (int i = 0; i < ops.length; i++)
				if (ops[i].hasTermPeers())
					vec.add(ops[i]);
			GOTableModel nb = new GOTableModel("Records from selection which have associations with GO terms", itemColumnModel);
			nb.add(vec.toArray());
			nb.setMessage(nb.size() + " records found with associated terms");
			return nb;
		}
	}

	private class ShowItemsWithoutAssociations extends ExposedFunction {

		public String getLabel() {
			return "Show records without associated terms";
		}

		public boolean isApplicable(Class c) {
			if (Record.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			logger.fine("Show records without associations...");
			Object[] os = cb.getSelectedContents();
			Record[] ops = toRecordArray(os);
			Vector vec = new Vector();
			for (int i = 0; i < ops.length; i++)
				if (!ops[i].hasTermPeers())
					vec.add(ops[i]);
			GOTableModel nb = new GOTableModel("Records from selection which do not have associated GO terms", itemColumnModel);
			nb.add(vec.toArray());
			nb.setMessage(nb.size() + " records found without associations");
			return nb;
		}
	}

	private class ShowAssociatedTerms extends ExposedFunction {

		public String getLabel() {
			return "Show terms with direct associations";
		}

		public boolean isApplicable(Class c) {
			if (Record.class.equals(c))
				return true;
			return false;
		}

		public GOTableModel execute(GOTableModel cb) {
			logger.fine("Show associated terms...");
			fireEvent(new ActionEvent(this, STATUS, "Gathering directly associated terms..."));
			Object[] os = cb.getSelectedContents();
			Record[] ops = toRecordArray(os);
			Vector vec = new Vector();
			// The Vector.contains check keeps each term peer only once, even when it is attached
			// to several selected records.
			for (int i = 0; i < os.length; i++) {
				for (Iterator it = ops[i].getTermPeers(); it.hasNext();) {
					Object o = it.next();
					if (!vec.contains(o))
						vec.add(o);
				}
			}
			GOTableModel nb = new GOTableModel("Terms directly associated with the selected records", termColumnModel);
			//generate the TermScore objects to be inserted into the filter display
			TermScore[] tss = GOContext.this.scoreTerms(ops, vec.iterator());
			nb.add(tss);
			nb.sortBy(3);
			nb.setMessage(nb.size() + " directly associated Terms found");
			return nb;
		}
	}

	private class RetainSelected extends ExposedFunction {

		public String getLabel() {
			return "Retain selected";
		}

		public boolean isApplicable(Class c) {
			return true;
		}

		public GOTableModel execute(GOTableModel cb) {
			logger.fine("RETAIN SELECTED EXECUTING...");
			// The clone keeps the current model's settings. It is cleared and then refilled with
			// only the selected rows.
			GOTableModel nb = cb.clone("Retained records");
			nb.clear();

			Object[] os = cb.getSelectedContents();
			for (int i = 0; i < os.length; i++)
				nb.add(os[i]);

			return nb;
		}
	}

	private class RemoveSelected extends ExposedFunction {

		public String getLabel() {
			return "Remove selected";
		}

		public boolean isApplicable(Class c) {
			return true;
		}

		public GOTableModel execute(GOTableModel cb) {
			GOTableModel nb = cb.clone("Retained records");

			Object[] os = cb.getSelectedContents();
			for (int i = 0; i < os.length; i++)
				nb.remove(os[i]);

			return nb;
		}
	}

	/** Context Functions Section **/
	private abstract class ContextFunction implements Function {
		/**
		 * Queues this function behind whatever is already waiting instead of running it on the
		 * caller's thread.
		 */
		public void fire() {
			executor.executeFunction(this);
		}

		public abstract void execute();
	}

	private abstract class ExposedFunction extends ContextFunction {
		/**
		 * The new model has all its rows selected before it becomes current, so a following
		 * function acts on every row of the result. Becoming current also drops any forward
		 * history. Nothing happens when there is no current model.
		 */
		public void execute() {
			GOTableModel rm = getCurrentModel();
			if (null != rm) {
				GOTableModel gtm = this.execute(rm);
				gtm.selectAll();
				setCurrentModel(gtm);
			}
		}

		public abstract boolean isApplicable(Class c);

		public abstract GOTableModel execute(GOTableModel cb);

		public String toString() {
			return getLabel();
		}
	}

	private class Forwards extends ContextFunction {
		public String getLabel() {
			return null;
		}

		public void execute() {
			// No-op when the history is empty or the current model is already the last entry. The
			// check uses reference identity, not equals.
			if (!modelList.isEmpty())
				if (currentModel != modelList.getLast())
					currentModel = (GOTableModel) modelList.get(modelList.indexOf(currentModel) + 1);
		}
	}

	private class Backwards extends ContextFunction {
		public String getLabel() {
			return null;
		}

		/**
		 * No-op when the history is empty or the current model is already the first entry.
		 */
		public void execute() {
			synchronized (modelList) {
				if (!modelList.isEmpty())
					if (currentModel != modelList.getFirst())
						currentModel = (GOTableModel) modelList.get(modelList.indexOf(currentModel) - 1);
			}
		}
	}

	private class ImportItems extends ContextFunction {
		private PropertyNode pn;

		public ImportItems(PropertyNode node) {
			pn = node;
		}

		public String getLabel() {
			return null;
		}

		public void execute() {
			fireEvent(new ActionEvent(this, STATUS, "Importing dropped records..."));

			//if current model not built of records, create a new one
			GOTableModel rbtm = null;
			// Imports add to the current record model through a clone, so the previous state stays
			// in the history. A new empty model is used when the current one is not record-based
			// or is absent.
			if ((null == currentModel) || !Record.class.equals(currentModel.getRowClass())) {
				rbtm = new GOTableModel("Set of imported records", itemColumnModel);
			} else {
				rbtm = currentModel.clone("Set of imported records");
			}

			// If loading fails, the model is still selected and made current, carrying the error
			// message, so the step is visible in the history.
			try {
				List l = GOClient.loadRecords(ep, pn);
				rbtm.addAll(l);
				rbtm.setMessage(l.size() + " records imported. " + rbtm.size() + " records now in set");
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("SQLException occurred whilst loading Terms: " + e.getMessage());
				rbtm.setMessage("Database error occured whilst loading terms. No objects were imported. See log for details");
			}
			rbtm.selectAll();
			setCurrentModel(rbtm);
		}
	}

	private class BuildAssociations extends ContextFunction {
		public String getLabel() {
			return null;
		}

		public void execute() {

			fireEvent(new ActionEvent(this, STATUS, "Building direct GO associations..."));
			List records = new ArrayList();
			//retrieve last record-based list to attach to current model
			//search from the current position of the modelList
			int index = modelList.indexOf(currentModel);
			for (int i = index; i >= 0; i--) {
				GOTableModel tm = (GOTableModel) modelList.get(i);
				if (Record.class.equals(tm.getRowClass())) {
					// All rows of the record model are used, not just the selected ones.
					Object[] os = tm.getAllContents();
					for (int j = 0; j < os.length; j++)
						records.add(os[j]);
					break;
				}
			}
			try {
				//attach all found terms to each Record
				for (Iterator it = records.iterator(); it.hasNext();) {
					Record rec = (Record) it.next();
					for (Iterator tps = GOContext.this.getTermPeers(rec.getTermURNs()).iterator(); tps.hasNext();) {
						TermPeer tp = (TermPeer) tps.next();
						// The link is recorded on both sides: the term peer learns of the record
						// and the record learns of the term peer.
						tp.addAssociation(rec);
						rec.addTermPeer(tp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.severe("Exception occurred whilst loading Terms: " + e.getMessage());
				// The records' associations are incomplete; the shown table says so.
				currentModel.setMessage("Database error occurred while loading terms. Term associations are incomplete. See log for details");
			}
		}
	}

	private class BuildRelationships extends ContextFunction {
		public String getLabel() {
			return null;
		}

		public void execute() {

			fireEvent(new ActionEvent(this, STATUS, "Building ancestral GO associations..."));
			List records = new ArrayList();
			//retrieve last record-based Model to attach to current model
			//search from the current position of the modelList
			int index = modelList.indexOf(currentModel);
			for (int i = index; i >= 0; i--) {
				GOTableModel rbtm = (GOTableModel) modelList.get(i);
				if (Record.class.equals(rbtm.getRowClass())) {
					Object[] os = rbtm.getAllContents();
					for (int j = 0; j < os.length; j++)
						records.add(os[j]);
					break;
				}
			}

			// When no record model exists behind the current one, there is nothing to relate and
			// no terms are loaded.
			if (!records.isEmpty()) {
				try {
					//attach all related terms to each Record
					for (Iterator it = records.iterator(); it.hasNext();) {
						Record rec = (Record) it.next();
						for (Iterator tps = rec.getTermPeers(); tps.hasNext();) {
							TermPeer tp = (TermPeer) tps.next();
							relateAncestors(rec, tp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.severe("Exception occurred whilst loading Terms: " + e.getMessage());
					currentModel.setMessage("Database error occurred while loading terms. Term associations are incomplete. See log for details");
				}
			}
		}

		/**
		 * Recursive function to declare every ancestor of a given term a relative
		 * to the argument Record
		 *
		 * @param descendent the Record to designate as a descendant of the ancestor terms
		 * @param ctp        a root of the current sub tree to add a relation to
		 */
		private void relateAncestors(Record descendent, TermPeer ctp) throws Exception {
			Term t = ctp.getTerm();
			// There is no visited check here, so an ancestor reached through several parent paths
			// gets addRelation once for each path.
			for (Iterator it = GOContext.this.getTermPeers(t.getParents()).iterator(); it.hasNext();) {
				TermPeer tp = (TermPeer) it.next();
				tp.addRelation(descendent);
				relateAncestors(descendent, tp);
			}
		}
	}

	private class Executor extends Thread {
		private LinkedList ll;
		private boolean open;

		public Executor() {
			// A daemon thread does not keep the JVM alive once other threads finish.
			this.setDaemon(true);
			open = true;
			this.ll = new LinkedList();
		}

		public void executeFunction(Function f) {
			//add object to executor
			if (null != f) {
				synchronized (ll) {
					// A BuildRelationships instance can never also be a BuildAssociations, so BUSY
					// fires for every queued function except BuildRelationships.
					if (!(f instanceof GOContext.BuildRelationships) || (f instanceof GOContext.BuildAssociations))
						fireEvent(new ActionEvent(this, GOContext.BUSY, "BUSY"));
					ll.addLast(f);
					// Wakes the executor if it is waiting on an empty queue.
					ll.notifyAll();
					logger.fine("Function added to executor: " + f.getClass().getName());
				}
			}
		}

		public void run() {

			logger.fine("Executor thread starting up");

			ContextFunction cf = null;
			while (open) {
				cf = null;
				synchronized (ll) {
					if (ll.isEmpty()) {
						logger.fine("Nothing in queue. Executor waiting");
						// cf was set to null at the top of the loop, so this test always passes
						// and READY fires each time the queue becomes empty.
						if (!(cf instanceof GOContext.BuildRelationships) || (cf instanceof GOContext.BuildAssociations))
							fireEvent(new ActionEvent(this, GOContext.READY, "READY"));
						fireEvent(new ActionEvent(this, GOContext.STATUS, ""));
						try {
							// The wait releases the queue lock so executeFunction can add work. An
							// interrupt from close ends the loop.
							ll.wait();
							logger.fine("Executor notified");
						} catch (InterruptedException ie) {
							break;
						}
					} else
						cf = (ContextFunction) ll.removeFirst();
				}

				if (null != cf) {
					logger.fine("Executing function: " + cf);
					// Runs outside the queue lock so new functions can be queued while this one
					// works.
					cf.execute();
					//a finished record import signals readiness
					if (cf instanceof ImportItems)
						fireEvent(new ActionEvent(this, GOContext.READY, "READY"));
				}
			}
		}

		/**
		 * The open flag alone would not wake a thread blocked in wait; the interrupt does.
		 */
		public void close() {
			open = false;
			this.interrupt();
		}
	}
}
