/*
 * Turns UML multiplicity bounds into integers. The static helpers read an element's lower or upper
 * bound as a string: excluded or null elements give "0", and unbounded markers give an empty
 * string. getMultiplicityLimit then passes that string, with its classifier context, to the
 * evaluate implementation. A bound that has no value at all yields 1 without calling the
 * evaluator.
 */
package com.ibm.xtools.modelcompiler.common.eval;

import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Numeric expressions evaluator capable to interpret simple UML context
 * expressions in the form {operand1} {operation} {operand2} ... {operationN}
 * {operandN1}
 * Usually used to get evaluated multiplicity limits, which could be constant integers or 
 * expressions bounded to UML elements.
 */
public interface IConstantEvaluator {

    /**
     * Implementations turn the expression into an int. The empty string used for an unbounded
     * limit is passed here as well.
     */
    int evaluate(String expression, Classifier context, Element typedElement);

    static public int getUpperLimit(Classifier context, MultiplicityElement element, IConstantEvaluator evaluator) {
        return getMultiplicityLimit(context, element, evaluator, false);
    }
    
    static public int getLowerLimit(Classifier context, MultiplicityElement element, IConstantEvaluator evaluator) {
        return getMultiplicityLimit(context, element, evaluator, true);
    }

    static public int getMultiplicityLimit(Classifier context, MultiplicityElement element,
                                           IConstantEvaluator evaluator, boolean bIsLower) {

        final String limit = bIsLower ? getLowerLimit(element) : getUpperLimit(element);
        if (limit == null) {
            // A bound with no value specification defaults to 1 without consulting the evaluator.
            return 1;
        }
        return evaluator.evaluate(limit, context, element);
    }
    
    static public String getUpperLimit(final MultiplicityElement element) {
        // Excluded elements and null report "0", so they are sized as zero.
        if (element == null || ExclusionUtil.isExcluded(element)) {
            return "0";
        }
        final ValueSpecification upper;
        if (element instanceof Property) {
            // Properties are read through RedefPropertyUtil, with the element passed again as the
            // second argument; other elements read their own upper value.
            upper = RedefPropertyUtil.getUpperValue((Property) element, element);
        } else {
            upper = element.getUpperValue();

        }
        if (upper == null) {
            return null;
        }
        String size = upper.stringValue();
        if (size != null) {
            size = size.trim();
            // For example, " * " trims to "*" and becomes "", as does "-1", while "4" stays "4".
            if (size.equals("*") || size.equals("-1")) {
                size = "";
            }
        } else {
            size = "";
        }
        return size;
    }

    static public String getLowerLimit(final MultiplicityElement element) {
        if (element == null || ExclusionUtil.isExcluded(element)) {
            return "0";
        }
        final ValueSpecification lower;
        if (element instanceof Property) {
            lower = RedefPropertyUtil.getLowerValue((Property) element, element);
        } else {
            lower = element.getLowerValue();
        }

        if (lower == null) {
            return null;
        }
        String size = lower.stringValue();
        // The lower string is not trimmed before the comparison, so only an exact "-1" or "*"
        // becomes "".
        if (size == null || size.equals("-1") || size.equals("*")) {
            size = "";
        }
        return size;
    }
}
