/*
 * Stand-in for JFresnel, which no registry serves: the SPARQL evaluator that lenses are handed;
 * the lenses here select by FSL alone, so it holds nothing.
 */
package fr.inria.jfresnel.sparql.jena;

public class SPARQLJenaEvaluator {
}
