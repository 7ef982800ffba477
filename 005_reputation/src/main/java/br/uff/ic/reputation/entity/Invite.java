package br.uff.ic.reputation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * An invitation of an email by a host user. The id is generated on save.
 */
@Entity
@Table(name="invite")
public class Invite {
	
	@Id
	@GeneratedValue
	private Integer id;
	
	@Column(name = "email")
	private String email;
	
	@ManyToOne
	@JoinColumn(name = "host")
	private User host;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public User getHost() {
		return host;
	}

	public void setHost(User host) {
		this.host = host;
	}
}
