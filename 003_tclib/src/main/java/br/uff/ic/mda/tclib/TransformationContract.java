package br.uff.ic.mda.tclib;

public final class TransformationContract
{

    private JoinedDomain joined;

    public TransformationContract( JoinedDomain joined )
    {

        this.joined = joined;
    }


    /**
     * The order matters: the object diagram must be open before any specification or object is
     * added. The source is validated before transforming, and the diagram is closed only after
     * printing. Any exception leaves it open.
     */
    public void transform() throws ContractException
    {

        // Criação do diagrama de Objetos
        OCLInterpreter.instance().createObjectDiagram();

        // Criação da especificação do modelo de entrada para a transformação.
        joined.getSourceDomain().createSpecificationOfCurrentDiagram();

        // Carregar os elementos do modelo de origem a partir dos dados coletados no parse.
        joined.getSourceDomain().parse();

        // Validação do modelo de entrada.
        joined.getSourceDomain().validate();

        // Criação da especificação do modelo de saída.
        joined.getTargetDomain().createSpecificationOfCurrentDiagram();

        // Transformação do modelo de entrada no modelo de saída
        joined.transform();

        // Verificação do modelo de saída
        joined.getTargetDomain().validate();

        // Verificação da Transformação
        joined.validate();

        // imprimindo o modelo de saída.
        joined.prettyPrint();

        // fechando o diagrama de objetos
        OCLInterpreter.instance().closeObjectDiagram();
    }


}
