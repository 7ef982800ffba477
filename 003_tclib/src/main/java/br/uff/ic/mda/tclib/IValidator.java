/*
 * A single check on a model, reporting failure by throwing ContractException.
 */
package br.uff.ic.mda.tclib;

public interface IValidator
{

    public void validate() throws ContractException;

}
