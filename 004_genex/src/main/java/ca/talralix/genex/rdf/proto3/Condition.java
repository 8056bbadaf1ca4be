package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*** Predefined filtering conditions.
 */
public class Condition {
  /** Equals its parameter. */
  public final static Condition EQUALS =
      new Condition(
          "=",
          RDFTQ.Equals,
          String.class);

  /** Starts with its parameter. */
  public final static Condition STARTS_WITH =
      new Condition(
          "STARTS WITH",
          RDFTQ.StartsWith,
          String.class);

  /** Ends with its parameter. */
  public final static Condition ENDS_WITH =
      new Condition(
          "ENDS WITH",
          RDFTQ.EndsWith,
          String.class);

  /** Contains its parameter. */
  public final static Condition CONTAINS =
      new Condition(
          "CONTAINS",
          RDFTQ.Contains,
          String.class);

  /** Is like its parameter. */
  public final static Condition LIKE =
      new Condition(
          "LIKE",
          RDFTQ.Like,
          String.class);

  /** Is in the list of its parameter. */
  public final static Condition IN =
      new Condition(
          "IN",
          RDFTQ.In,
          List.class);

  /** Is less than its parameter. */
  public final static Condition LESS_THAN =
      new Condition(
          "<",
          RDFTQ.LessThan,
          String.class);

  /** Is more than its parameter. */
  public final static Condition MORE_THAN =
      new Condition(
          ">",
          RDFTQ.MoreThan,
          String.class);

  /** Is less than or equal to its parameter. */
  public final static Condition LESS_THAN_OR_EQUAL =
      new Condition(
          "<=",
          RDFTQ.LessThanOrEqual,
          String.class);

  /** Is more than or equal to its parameter. */
  public final static Condition MORE_THAN_OR_EQUAL =
      new Condition(
          ">=",
          RDFTQ.MoreThanOrEqual,
          String.class);

  /** Is matching its parameter. */
  public final static Condition MATCH =
      new Condition(
          "MATCHING",
          RDFTQ.Match,
          String.class);

  /** Is empty. */
  public final static Condition IS_EMPTY = new Condition("IS EMPTY", RDFTQ.IsEmpty, null);

  /** List of the condition instances above. */
  public final static List CONDITION_LIST = createConditionList();

  /**
   * Returned by toString, so this is the text shown wherever the condition is rendered as a
   * string.
   */
  private String label;
  private Resource resource;
  /**
   * String for most conditions, List for IN, and null for IS_EMPTY, which takes no parameter.
   */
  private Class paramClass;

  /* --- Constructor --------------------------------- */

  /**
   * Creates a condition with the specified label, RDF Term and parameter class type.
   */
  public Condition(String symbol, Resource r, Class param) {
    label = symbol;
    resource = r;
    paramClass = param;
  }

  /**
   * Gets the RDF Term of this Condition.
   */
  public Resource getResource() {
    return resource;
  }

  /** Implementation of the inherited method. */
  public String toString() {
    return label;
  }

  /** Gets the type of parameter the condition expects. */
  public Class getParameterClass() {
    return paramClass;
  }

  /**
   * Must run after every constant above is assigned, which is why CONDITION_LIST is declared after
   * them; otherwise the list would hold nulls. The order added here is the order callers see, and
   * the result cannot be modified.
   */
  protected static List createConditionList() {
    List conditions = new ArrayList();

    conditions.add(EQUALS);
    conditions.add(STARTS_WITH);
    conditions.add(ENDS_WITH);
    conditions.add(CONTAINS);
    conditions.add(LIKE);
    conditions.add(IN);
    conditions.add(LESS_THAN);
    conditions.add(MORE_THAN);
    conditions.add(LESS_THAN_OR_EQUAL);
    conditions.add(MORE_THAN_OR_EQUAL);
    conditions.add(MATCH);
    conditions.add(IS_EMPTY);

    return Collections.unmodifiableList(conditions);
  }
}
