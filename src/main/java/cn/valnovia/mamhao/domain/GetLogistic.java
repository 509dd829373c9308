/*
 * A serializable list of the order's shipments, one Logistic each, so the whole set can be put
 * into an Intent.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The shipments of one order; passed whole to MultipleLogisticsActivity under "logis".
 */
public class GetLogistic implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Logistic> logistics;

	public List<Logistic> getLogistics() {
		return logistics;
	}
}
