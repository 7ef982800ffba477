/*
 * Hibernate entity for the user table, keyed by a string GUID. A user may point to another user as
 * host through the host foreign-key column. value starts at 0 on new instances.
 */
package br.uff.ic.reputation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="user")
public class User {
	
	@Id
	@Column(name = "guid")
	private String guid;
	
	/**
	 * Many users may share one host. A null host leaves the host column empty.
	 */
	@ManyToOne
	@JoinColumn(name = "host") 
	private User host = null;
	
    @Column(name = "value")
	private Integer value = 0;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public User getHost() {
		return host;
	}

	public void setHost(User host) {
		this.host = host;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
