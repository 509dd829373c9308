/*
 * Query key for a recommendation page, built from start, end, page, applyAge and a RecommendType.
 * equals and hashCode both use exactly these five fields, so equal queries match as map or set
 * keys; the fields are public, and changing one after storing the object in a hash-based
 * collection leaves it under its old hash.
 */
package cn.valnovia.mamhao.domain.recommend;

public class RecommendQueryData {
	public int start;
	public int end;
	public int page;
	public String applyAge;
	public RecommendType type;

	public RecommendQueryData(int start, int end, int page, String applyAge,
			RecommendType type) {
		super();
		this.start = start;
		this.end = end;
		this.page = page;
		this.applyAge = applyAge;
		this.type = type;
	}
	
	/**
	 * Folds each field in as 31 × result + fieldHash, with null counting as 0; with all ints 0 and
	 * both references null the result is 31^5 = 28629151. Enum hashCode is identity-based, so the
	 * value can differ between runs.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((applyAge == null) ? 0 : applyAge.hashCode());
		result = prime * result + end;
		result = prime * result + page;
		result = prime * result + start;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecommendQueryData other = (RecommendQueryData) obj;
		if (applyAge == null) {
			if (other.applyAge != null)
				return false;
		} else if (!applyAge.equals(other.applyAge))
			return false;
		if (end != other.end)
			return false;
		if (page != other.page)
			return false;
		if (start != other.start)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}
