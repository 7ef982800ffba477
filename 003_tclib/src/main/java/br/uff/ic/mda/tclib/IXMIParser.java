/*
 * Parses a model source string and then returns its classes, attributes, data types, associations,
 * comments and generalizations as raw maps and lists.
 */
package br.uff.ic.mda.tclib;

import java.util.List;
import java.util.Map;

public interface IXMIParser
{

	public void parse( String xmiSourceModel ) throws ContractException;
	public Map getClasses();
	public Map getAttributes();
	public Map getDataTypes();
	public Map getAssociationMap();
	public boolean checkStereoTypeID(String attributeID, String dataType);
	public Map getComments();
	public List getGeneralizations();


}
