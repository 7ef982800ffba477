/*
 * Hibernate entity for the mos table. Each row holds a requester, task, worker and value, plus a
 * generated integer id. Each field maps to the column of the same name and is read and written
 * through plain getters and setters.
 */
package br.uff.ic.reputation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="mos")
public class Mos {
	
	@Id
	@GeneratedValue
	private Integer id;
	
	@Column(name = "requester")
	private String requester;

	@Column(name = "task")
	private Long task;
	
	@Column(name = "worker")
	private String worker;
	
    @Column(name = "value")
	private Integer value;

	public String getRequester() {
		return requester;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public Long getTask() {
		return task;
	}

	public void setTask(Long task) {
		this.task = task;
	}

	public String getWorker() {
		return worker;
	}

	public void setWorker(String worker) {
		this.worker = worker;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	} 
}
