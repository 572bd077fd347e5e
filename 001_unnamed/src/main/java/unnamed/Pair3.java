package unnamed;

import java.io.Serializable;

public final class Pair3<A, B> implements Serializable {

	/**
	 * The first field of a {@link Pair3}.
	 */
	public final A first;

	/**
	 * The second field of a {@link Pair3}.
	 */
	public final B second;

	/**
	 * Constructor for a {@link Pair3}.
	 *
	 * @param first the first object in the {@link Pair3}
	 * @param second the second object in the pair
	 */
	public Pair3(A first, B second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Checks the two objects for equality, comparing both fields null-safely.
	 *
	 * @param o the {@link Object} to compare this {@link Pair3} against
	 * @return {@code true} if the underlying objects of the {@link Pair3} are both considered
	 *     equals, {@code false} otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Pair3)) return false;

		Pair3<?, ?> p = (Pair3<?, ?>) o;
		// Two pairs are equal when both fields match, nulls included; subclasses cannot exist
		// since the class is final.
		return NullSafeEquality.areEqual(first, p.first) && NullSafeEquality.areEqual(second, p.second);
	}

	/**
	 * Compute a hash code using the hash codes of the underlying objects
	 *
	 * @return a hashcode of the {@link Pair3}
	 */
	@Override
	public int hashCode() {
		// A null field adds 0; e.g. hashes 2 and 5 give 2*31+5 = 67.
		return (first == null ? 0 : first.hashCode()) * 31
				+ (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}

}
