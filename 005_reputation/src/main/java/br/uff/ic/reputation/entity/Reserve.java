package br.uff.ic.reputation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A value reserved by a requester for a worker on a task. Rows are inserted by the toReserve
 * procedure.
 */
@Entity
@Table(name="reserve")
public class Reserve {
	
	@Id
	@GeneratedValue
	private Integer id;
	
	@Column(name = "requester")
	private String requester;

	@Column(name = "task")
	private Long task;
	
	@ManyToOne
	@JoinColumn(name = "worker")
	private User worker;

	public Integer getId() {
		return id;
	}
}
