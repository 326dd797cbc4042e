/*
 * Folds an integer constant expression, such as a multiplicity, into one value by recursive
 * descent over the string, moving a shared cursor offset. evaluate first tries to read the whole
 * text as one qualified name with operators allowed inside it, collecting warnings quietly; if
 * that warns, it rewinds and parses it as expr, product and primary. Names resolve to attribute
 * defaults, enumeration literal specifications or constants of the owning node, each folded by a
 * nested folder sharing the known map. Any failure reports a warning and counts as 0.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PropertyNLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ValueSpecification;

/* Constant expression folding
 * 
 * grammar:
 *  expr ::= product | product '+' product | product '-' product
 *  product := value | value '*' value |  value '/' value | value '%' value
 *  value := name | number | '(' expr ')' | '+' value | -value
 * 
 */

public final class ConstantFolder{

	/**
	 * Marks an entry as in progress. It is compared with ==, and being a distinct instance it
	 * never equals the boxed 0 that warn results become.
	 */
	final static Integer recursive=new Integer(0);
	
	static boolean isOperator(int ch){
		
		return(ch=='+'||ch=='-'||ch=='*'||ch=='/'||ch=='%');
	}

	final Classifier context;

	final Element element;

	final String expression;

	/**
	 * Shared by nested folders; keys are model elements or plain name strings, and values are
	 * folded results or the recursive marker.
	 */
	final Map<Object,Integer> known;

	final int length;

	final CPPGenerator generator;

	int offset;

	/**
	 * Non-null only during the first attempt in evaluate, so warn collects messages instead of
	 * reporting them.
	 */
	List<String> warnings;

	public ConstantFolder(String expression,Classifier context,Element element,
			CPPGenerator generator,Map<Object,Integer> known){

		this.context=context;
		this.element=element;
		this.expression=expression;
		this.known=known;
		this.generator=generator;
		this.offset=0;
		this.length=expression.length();
		this.warnings=null;

	}

	int checkNegative(int multiplicity){

		if(multiplicity<0)
			return(warn(PropertyNLS.MultiplicityNegative));

		return(multiplicity);
	}

	void consume(){
		offset++;
	}

	public int evaluate(){

		int value, ch;
		offset=0;
		// With operators kept inside names, "N+1" is looked up as one name, fails with a warning,
		// and falls through to expression parsing.
		if((ch=peekNonWhite())>=0&&Character.isJavaIdentifierStart(ch))
			try{
				warnings=new ArrayList<>();
				value=checkNegative(name(ch,true));
				if(warnings.isEmpty())
					return(value);
			}
			finally{
				// Cleared even on success, so later warnings reach the generator.
				warnings=null;
			}

		offset=0;
		value=expr(false);
		// For example "3 4" stops after 3 with "4" left over.
		if(peekNonWhite()>=0) // Extra characters at the end
			return(warn(PropertyNLS.MultiplicityBadFormat));

		return(checkNegative(value));
	}

	/**
	 * advance tells the first operand to skip the operator character still under the cursor.
	 */
	int expr(boolean advance){

		int value=product(advance);

		for(;;){
			switch(peekNonWhite()){
			case '+':
				// Left-associative: "8-2-1" gives 6, then 5.
				value+=product(true);
				break;

			case '-':
				value-=product(true);
				break;

			default:
				return(value);
			}
		}
	}

	int name(int ch,boolean includeOperators){

		StringBuilder buffer=new StringBuilder();
		List<String> nameList=new ArrayList<>();

		//	Character names like TimeEventProperties<...>::TE_ANY
		for(;;){

			// A segment ends at the end of text, at ':', or, in expression mode, at an operator or
			// ')'; only a double colon continues the name.
			if(ch<0||ch==':'||(!includeOperators&&(isOperator(ch)||ch==')'))){

				String name=buffer.toString().trim();
				if(name.length()!=0)
					nameList.add(name);

				if(ch!=':'||peek(1)!=':')
					break;

				// consume steps onto the second ':' and peekNext below steps past it.
				buffer.setLength(0);
				consume();
			}
			else
				buffer.append((char)ch);

			ch=peekNext();
		}

		int size=nameList.size();
		if(size==0) // Zero length name
			return(warn(PropertyNLS.MultiplicityBadFormat));

		// The last segment is the member; any earlier ones qualify the classifier to search.
		String attrName=nameList.remove(--size);

		Classifier cls;
		if(size==0)
			cls=context;
		else
			cls=generator.getTypeManager().findClassifier(nameList.toArray(new String[size]),context);

		if(cls==null)
			return(warn(PropertyNLS.MultiplicityBadClass));

		Element element;
		String value;

		Property property;
		if((property=RTUtils.getAttribute(cls,attrName))!=null){
			element=property;
			value=property.getDefault();
		}
		else{
			EnumerationLiteral literal;
			if(!(cls instanceof Enumeration)||(literal=RTUtils.getLiteral((Enumeration)cls,attrName))==null){

				Integer value2=known.get(attrName);

				if(value2==recursive){
					value2=warn(PropertyNLS.MultiplicityRecursive);
					known.put(attrName,value2);
				}
				else{

					Node node=generator.getOwningNode(context);
					final String strValue=node!=null?node.getConstantValue(attrName):null;

					if(strValue==null){
						value2=warn(NLS.bind(PropertyNLS.UnresolvedConstant,attrName));
						known.put(attrName,value2);
					}
					else{

						// Stored first so a constant that refers to itself hits the recursive
						// branch, warns and folds to 0.
						known.put(attrName,value2=recursive);	// Break recursion
						// Keeps the original element so nested warnings are reported against it.
						ConstantFolder folder=new ConstantFolder(strValue,context,this.element,generator,known);
						known.put(attrName,value2=folder.evaluate());
					}
				}

				return(value2);
			}

			ValueSpecification spec=literal.getSpecification();
			element=literal;
			value=spec==null?null:spec.stringValue();
		}

		Integer value2=known.get(element);
		if(value2==recursive){
			value2=warn(PropertyNLS.MultiplicityRecursive);
			known.put(element,value2);
		}
		else if(value2==null){

			if(value==null){
				value2=warn(PropertyNLS.MultiplicityNoValue);
				known.put(element,value2);
			}
			else{
				known.put(element,value2=recursive);	// Break recursion
				// Uses cls as context so unqualified names inside the default resolve in that
				// classifier.
				ConstantFolder folder=new ConstantFolder(value,cls,element,generator,known);
				known.put(element,value2=folder.evaluate());
			}
		}

		return(value2);
	}

	int number(int ch){

		int value=0;

		do{
			value=value*10+Character.digit(ch,10);
		}
		while(Character.isDigit(ch=peekNext()));

		return(value);
	}

	int peek(int distance){

		int offset=this.offset+distance;
		if(offset<length)
			return(expression.charAt(offset));

		return(-1);
	}

	int peekNext(){

		consume();
		return(peek(0));

	}

	int peekNonWhite(){

		skipWhite();
		return(peek(0));
	}

	int primary(boolean advance){

		int ch;

		if(advance)
			consume();

		ch=peekNonWhite();

		// Unary signs recurse, so "--3" gives 3.
		if(ch=='-')
			return(-primary(true));

		if(ch=='+')
			return(primary(true));

		if(ch=='('){

			int value=expr(true);
			if(peekNonWhite()==')'){
				consume();
				return(value);
			}
			else
				return(warn(PropertyNLS.MultiplicityBadFormat));
		}

		if(Character.isDigit(ch))
			return(number(ch));

		// Any other character is read as a name; an empty one warns of bad format.
		return(name(ch,false));
	}

	int product(boolean advance){

		int value=primary(advance);

		for(;;){
			switch(peekNonWhite()){
			case '*':
				value*=primary(true);
				break;

			case '/':
			{
				int factor=primary(true);
				// A zero divisor leaves the value unchanged: "6/0" gives 6.
				if(factor!=0)
					value/=factor;
				break;
			}

			case '%':
			{
				int factor=primary(true);
				if(factor!=0)
					value%=factor;
				break;
			}


			default:
				return(value);
			}
		}
	}

	void skipWhite(){

		while(offset<length&&Character.isWhitespace(expression.charAt(offset)))
			offset++;
	}

	/**
	 * Returns 0 so callers can return warn(...) directly as their result.
	 */
	int warn(String message){

		if(warnings!=null)
			warnings.add(message);
		else
			generator.warning(element,message);

		return(0);
	}
}
