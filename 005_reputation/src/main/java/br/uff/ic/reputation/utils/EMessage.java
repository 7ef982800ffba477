/*
 * Status codes with messages, shared by the beans and the socket client. The hundreds digit groups
 * the operation: 1xx reservation, 2xx MOS, 3xx invite, 4xx registration, 9xx command and transport
 * errors. The M prefix marks success and E marks an error. The setters change the single enum
 * constant for all code in the JVM.
 */
package br.uff.ic.reputation.utils;

public enum EMessage {

	M100(100, "Reserva efetuada com sucesso."),
	E101(101, "Falha na reserva do valor!"),
	E111(111, "Erro ao fazer reserva!"),
	E121(121, "Erro genérico na reserva!"),
	
	M200(200, "MOS encaminhado com sucesso."),
	E201(201, "Falha no envio do MOS!"),
	E211(211, "Erro ao abrir a transação para fazer MOS!"),
	E221(221, "Erro genérico no MOS (Bean)!"),
	E231(231, "Erro genérico no MOS (Server)!"),
	
	M300(300, "Convite registrado com sucesso."),
	E301(301, "Falha na realização do convite!"),
	
	M400(400, "Registro efetuado com sucesso."),
	E401(401, "Usuário já cadastrado!"),

	E901(901, "Commando inválido!"),
	E911(911, "Timeout!"),
	E921(921, "Connect fail!"),
	E931(931, "Send fail!"),
	E941(941, "EOF in read response!"),
	E951(951, "Connection reset!");
	
	/**
	 * This is the number that Util reads from JSON responses through getInt("code"), and that it
	 * places in the synthetic responses it builds.
	 */
	private Integer code;
	
	private String message;

	private EMessage(Integer code, String message){
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
