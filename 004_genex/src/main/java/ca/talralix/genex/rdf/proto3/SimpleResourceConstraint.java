package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.ds.vocab.RDFTQ;
import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.LeaflessPropertyColumn;
import ca.talralix.genex.rdf.model2.PropertyPeer;
import ca.talralix.genex.rdf.proto.Constraint;
import ca.talralix.genex.rdf.proto.DSContext;
import ca.talralix.genex.rdf.proto.PropertyNode;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The SimpleResoruceConstraint describes the constraints present in a ResourceQuery. It provides the means
 * to row Filters as well as the sorting information. The following is an example of the model for the following classes:
 * <pre>
 SELECT *
 FROM dataset
 WHERE sequence{
 dataset.sequence_id > 5 AND
 sequence.has_a(experiment).ExperimentDetails.has_a(sample1).SampleProperty.name = "Tissue"
 }
 *</pre>
 * <pre>
 *            __ root(LeaflessPropertyColumn(Dataset))
 *           |
 *            (Filter sequence_id > 5)
 *            __ LeafPropertyColumn(sequence + has_a(source) + .ExperimentDetails)
 *           |
 *            (Filter + experiment has_a(sample1) + .Category > 5)
 * </pre>
 */
@SuppressWarnings ({"unchecked", "ALL"})
public class SimpleResourceConstraint
        extends DefaultMutableTreeNode
        implements Constraint
{
    public static final String NO_ORDER = "No Order";
    public static final String AND = "AND";
    public static final String OR = "OR";

    protected ClassPeer classPeer;

    protected PropertyNode root;

    protected String committed_name;
    protected Object committed_mode;
    protected List committed_filters;
    protected int committed_offset = 0;
    protected int committed_limit;
    protected PropertyPeer committed_orderBy;

    protected String session_name;
    protected Object session_mode;
    protected List session_filters;
    protected int session_offset;
    protected int session_limit;
    protected DefaultComboBoxModel orderByModel;

    public SimpleResourceConstraint (ClassPeer cp, DSContext dsc)
    {
        this.committed_limit = dsc.getDefaultQueryLimit();
        this.classPeer = cp;
        this.root = new LeaflessPropertyColumn(cp, dsc);
        this.orderByModel = createOrderByModel(cp);
        this.committed_orderBy = null;
        this.committed_name = null;
        this.committed_mode = AND;
        this.committed_filters = new ArrayList();
        this.session_filters = new ArrayList();
        // Copies the committed defaults into the session fields. session_filters must already
        // exist because rollback clears it.
        rollback();
    }

    public String getName ()
    {
        return this.session_name;
    }

    public void setName (String nom)
    {
        this.session_name = nom;
    }

    public Object getMode ()
    {
        return this.session_mode;
    }

    public void setMode (Object m)
    {
        // This is an identity check, so only the AND and OR constants themselves are accepted. An
        // equal string from elsewhere is rejected.
        if (! (m == AND || m == OR))
            throw new IllegalArgumentException("Not AND or OR");

        this.session_mode = m;
    }

    public ClassPeer getType ()
    {
        return this.classPeer;
    }

    public int getOffset ()
    {
        return this.session_offset;
    }

    public void setOffset (int os)
    {
        this.session_offset = os;
    }

    public int getLimit ()
    {
        return this.session_limit;
    }

    public PropertyPeer getOrderBy ()
    {
        Object o = this.orderByModel.getSelectedItem();
        // NO_ORDER is compared by identity and means no ordering, so null is returned.
        if (o == NO_ORDER)
            return null;
        return (PropertyPeer) this.orderByModel.getSelectedItem();
    }

    public void setLimit (int lt)
    {
        this.session_limit = lt;
    }

    public ComboBoxModel getOrderByModel ()
    {
        return this.orderByModel;
    }

    public Filter getFilterAt (int index)
    {
        return (Filter) this.session_filters.get(index);
    }

    public int getFilterCount ()
    {
        return this.session_filters.size();
    }

    public Filter newFilter ()
    {
        SimpleFilter filter = new SimpleFilter(root);
        this.session_filters.add(filter);
        return filter;
    }

    public void removeFilter (Filter f)
    {
        this.session_filters.remove(f);
    }

    public int getIndexOfFilter (Filter f)
    {
        return this.session_filters.indexOf(f);
    }

    public void addFilter (Filter f)
    {
        this.session_filters.add(f);
    }

    public void commit ()
    {
        this.committed_name = this.session_name;
        this.committed_mode = this.session_mode;
        this.committed_limit = this.session_limit;
        this.committed_offset = this.session_offset;

        this.committed_orderBy = getOrderBy();

        this.committed_filters.clear();
        Iterator it = this.session_filters.iterator();
        while (it.hasNext())
        {
            SimpleFilter sf = (SimpleFilter) it.next();
            Condition c = (Condition) sf.getConditions()
                                        .getSelectedItem();
            // A filter whose condition takes a parameter but has no value, or an empty one, is
            // dropped from both the committed and the session list. The other filters are cloned,
            // so later session edits never change the committed copy.
            if ( (null == sf.getValue()
                        || 1 > sf.getValue()
                                 .toString()
                                 .length()) && null != c.getParameterClass())
                it.remove();
            else
                this.committed_filters.add(sf.cloneFilter());
        }
    }

    public void rollback ()
    {
        this.session_name = this.committed_name;
        this.session_mode = this.committed_mode;
        this.session_offset = this.committed_offset;
        this.session_limit = this.committed_limit;

        // No committed order selects NO_ORDER again.
        this.orderByModel.setSelectedItem(null == this.committed_orderBy ? NO_ORDER : this.committed_orderBy);

        // The session works on clones, so rollback can discard edits without touching the
        // committed filters.
        this.session_filters.clear();
        Iterator it = this.committed_filters.iterator();
        while (it.hasNext())
            this.session_filters.add( ((SimpleFilter) it.next()).cloneFilter());
    }

    /**
     * Builds a RDF-Query Resource from the ResourceConstraint. It may be one of several types:
     * <ul>
     * <li>null: If there are no Filters.</li>
     * <li>And: If there are filters combined with the AND mode.</li>
     * <li>Or: If there are filters combined with the OR mode.</li>
     * </ul>
     *
     * @return the Resource representation of the ResourceConstraint instance.
     */
    public Resource getWhereClause (Model m)
    {
        // Only committed filters count. Session filters added since the last commit are ignored
        // here.
        if (0 < this.committed_filters.size())
        {
            Resource res = m.createResource();
            // Any mode other than OR produces an And node.
            if (this.committed_mode == OR)
                res.addProperty(RDF.type, RDFTQ.Or);
            else
                res.addProperty(RDF.type, RDFTQ.And);

            // Build the list of where clauses.
            Iterator it = this.committed_filters.iterator();
            while (it.hasNext())
            {
                //Builds a constraint for each filter.
                SimpleFilter f = (SimpleFilter) it.next();
                res.addProperty(RDFTQ.where, f.toRDF(m));
            }

            return res;
        }
        else
            return null;
    }

    public static Resource buildClause (PropertyNode root, PropertyNode path,
            Resource literalConstraint, Model m)
    {
        // A filter on the root's own literals needs no has_a chain.
        if (root == path)
            return literalConstraint; // A literal constraint. No HasAs needed.

        // Path walking.
        List l = new ArrayList();
        // The path must lie under root. Walking up from a node outside root's subtree reaches a
        // null parent and throws a NullPointerException. The root itself is left out of the list.
        for (PropertyNode par = path; par != root; par = (PropertyNode) par.getParent())
            l.add(par);
        // The list is reversed so the chain starts next to root. For root→A→B with path B, the
        // list [B, A] becomes [A, B] and builds HasA(A) where HasA(B) where literalConstraint.
        Collections.reverse(l);

        // RDFification of the path
        Resource topHasA = null;
        Resource lastHasA = null;
        for (Iterator it = l.iterator();
                it.hasNext();)
        {
            // For each element in the path we build a has_a as follows.
            PropertyNode prop = (PropertyNode) it.next();
            Resource r = m.createResource();
            r.addProperty(RDF.type, RDFTQ.HasA);
            r.addProperty(RDFTQ.property, prop.getProperty());

            // if the has_a is the first in the chain we set the topHasA to
            // be this has_a so that it can be added to the query.
            if (null == topHasA)
                topHasA = r;

            //Any has_a after the first one is added in the 'where' tree
            // of the previous has_a.
            if (null != lastHasA)
                lastHasA.addProperty(RDFTQ.where, r);

            // Set lastHasA to the current is needed before the next iteration.
            lastHasA = r;
        }

        // When we exit, the last has_a constructed will hold the last part of
        // the path.
        // We add the constraint under the has_a.
        lastHasA.addProperty(RDFTQ.where, literalConstraint);

        // The outermost has_a is returned. The literal constraint sits at the bottom of the chain.
        return topHasA;
    }

    public static Resource buildLiteralConstraint (Model m, Filter f)
    {
        Resource r = null;

        // Grab the selected condition. Used both as a key to the resource-model and as an
        // indication on what kind of parameter object is needed.
        Condition c = (Condition) f.getConditions()
                                   .getSelectedItem();

        // Build condition tree based on the parameter passed in.
        if (null == c.getParameterClass())
            // This type of condition does not use a parameter. (is null)
            r = m.createResource();
        else if (List.class.equals(c.getParameterClass()))
        {
            // The conditition holds a List parameter, rdfify it
            // by adding a super node tagged as a 'bag' and containing
            // the items in the list.
            Resource b = m.createResource();
            b.addProperty(RDF.type, RDF.Bag);

            Iterator it = ((List) f.getValue()).iterator();
            // RDF container members are numbered from 1 (rdf:_1, rdf:_2, ...).
            for (int i = 1;
                    it.hasNext(); i++)
                b.addProperty(RDF.li(i), it.next()
                                           .toString());
            r = b;
        }
        else
        {
            // Any other type of parameter needs to be held by a 'value' property.
            r = m.createResource();
            // Values of any other type are stored through their string form.
            r.addProperty(RDFTQ.value, f.getValue()
                                        .toString());
        }

        // Add the type of the condition (used as a operator)
        r.addProperty(RDF.type, c.getResource());

        // Decorate the constraint with the literal used for this condition.
        PropertyPeer literal = (PropertyPeer) f.getLiterals()
                                               .getSelectedItem();
        // A literal must be selected. A null selection throws here.
        r.addProperty(RDFTQ.property, literal.getOntProperty());

        // If the filter is a NOT filter
        if (f.isNot())
        {
            // Create a new literal constraint (NOT)
            Resource not = m.createResource();
            // The NOT wraps only the literal constraint. buildClause later places it under the
            // has_a chain.
            not.addProperty(RDF.type, RDFTQ.Not);

            // Add previous constraint under the where clause of the NOT.
            not.addProperty(RDFTQ.where, r);

            // Return the NOT
            r = not;
        }

        return r;
    }

    private static DefaultComboBoxModel createConditionModel ()
    {
        // Each filter gets its own model so that its condition selection is independent.
        DefaultComboBoxModel cbm = new DefaultComboBoxModel();
        for (Iterator it = Condition.CONDITION_LIST.iterator();
                it.hasNext();)
            cbm.addElement(it.next());

        return cbm;
    }

    private static DefaultComboBoxModel createOrderByModel (ClassPeer cp)
    {
        // Build model of literal properties
        DefaultComboBoxModel cb = new DefaultComboBoxModel();
        // NO_ORDER is added first, so DefaultComboBoxModel selects it by default.
        cb.addElement(NO_ORDER);


        Iterator it = cp.listLiteralProperties()
                        .iterator();
        while (it.hasNext())
        {
            //Add non list properties.
            PropertyPeer pp = (PropertyPeer) it.next();
            // Only one-to-one literal properties can be used for ordering.
            if (pp.isOneToOne())
                cb.addElement(pp);
        }

        return cb;
    }

    public class SimpleFilter
            implements Filter
    {

        private TreePath path;

        private DefaultComboBoxModel literals;

        private DefaultComboBoxModel conditions;

        private Object value;

        private boolean not;

        public SimpleFilter (PropertyNode root)
        {
            // A new filter starts at the root node, so its literals are the root class's own.
            this.path = new TreePath(root);
            this.literals = new DefaultComboBoxModel();
            this.conditions = createConditionModel();
            this.value = "";
            this.not = false;
            updateLiterals();
        }

        private SimpleFilter (SimpleFilter parent)
        {
            this.path = parent.getTreePath();
            this.literals = new DefaultComboBoxModel();
            this.conditions = createConditionModel();
            this.value = parent.getValue();
            this.not = parent.isNot();
            // updateLiterals empties the model, which clears its selection and then selects the
            // first literal. The parent's selection must therefore be copied after it, or it would
            // be overwritten.
            updateLiterals();
            this.literals.setSelectedItem(parent.getLiterals()
                                                .getSelectedItem());
            this.conditions.setSelectedItem(parent.getConditions()
                                                  .getSelectedItem());
        }

        public Filter cloneFilter ()
        {
            return new SimpleFilter(this);
        }

        public TreePath getTreePath ()
        {
            return this.path;
        }

        public void setTreePath (TreePath newPath)
        {
            if (null == newPath)
                throw new NullPointerException("Null parents not allowed.");
            // The same path again (as on cancel in the path chooser) keeps the literal selection.
            if (newPath.equals(this.path))
                return;
            this.path = newPath;
            // Changing the path rebuilds the literal list from the new range class. This resets
            // the selection to its first literal.
            updateLiterals();
        }

        public Object getValue ()
        {
            return this.value;
        }

        public void setValue (Object str)
        {
            // Null is stored as "", so commit treats it as an empty value.
            this.value = null == str ? "" : str;
        }

        public Resource toRDF (Model m)
        {
            Resource r = SimpleResourceConstraint.buildLiteralConstraint(m, this);
            // The chain is built from the enclosing constraint's root down to the last node of
            // this filter's path.
            return SimpleResourceConstraint.buildClause(root,
                    (PropertyNode) this.path.getLastPathComponent(), r, m);
        }

        public ComboBoxModel getLiterals ()
        {
            return this.literals;
        }

        public ComboBoxModel getConditions ()
        {
            return this.conditions;
        }

        public boolean isNot ()
        {
            return this.not;
        }

        public void setNot (boolean b)
        {
            this.not = b;
        }

        private void updateLiterals ()
        {
            this.literals.removeAllElements();
            PropertyNode pn = (PropertyNode) this.path.getLastPathComponent();

            // The literals offered are those of the range class of the path's last node.
            ClassPeer cp = pn.getRangePeer();
            Iterator it = cp.listLiteralProperties()
                            .iterator();
            while (it.hasNext())
                this.literals.addElement(it.next());
        }

    }

}
