/*
 * Polynomial arithmetic over a GaloisField, with coefficients stored from the highest degree down
 * to the constant term. The constructor strips leading zeros, so coefficients[0] is nonzero except
 * in the zero polynomial {0}. Every operation builds its result through that constructor.
 * Operations on two polynomials throw unless both share an equal field.
 */
package unnamed;

public final class FieldPolynomial {
    /**
     * Never empty; the constant term sits at the last index.
     */
    public final int[] coefficients;
    public final GaloisField field;

    public int degree() {
        return this.coefficients.length - 1;
    }

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length != 0) {
            this.field = field;
            int coefficientsLength = coefficients.length;
            // A single coefficient, or a nonzero leading one, needs no trimming, and the caller's
            // array becomes the backing array.
            if (coefficientsLength <= 1 || coefficients[0] != 0) {
                this.coefficients = coefficients;
                return;
            }
            // Strip leading zero coefficients
            int firstNonZero = 1;
            // For {0, 0, 3, 1} the scan stops at index 2, which gives {3, 1}.
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                // All-zero input of any length collapses to the zero polynomial {0}.
                this.coefficients = new int[]{0};
                return;
            }
            this.coefficients = new int[(coefficientsLength - firstNonZero)];
            System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            return;
        }
        throw new IllegalArgumentException();
    }

    public boolean isZero() {
        // This is valid only because the constructor guarantees that a zero leading coefficient
        // means the zero polynomial.
        return this.coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Indexes from the end: for {3, 1}, degree 0 gives 1 and degree 1 gives 3. A degree above
        // degree() yields a negative index and throws.
        return this.coefficients[(this.coefficients.length - 1) - degree];
    }

    public int evaluateAt(int a) {
        if (a == 0) {
            return getCoefficient(0);
        }
        int size = this.coefficients.length;
        int result = 0;
        // At 1 every power is 1, so the value is the field sum of all coefficients.
        if (a == 1) {
            for (int coefficient : this.coefficients) {
                result = GaloisField.add(result, coefficient);
            }
            return result;
        }
        // Horner's method
        int hornerResult = this.coefficients[0];
        for (int i = 1; i < size; i++) {
            hornerResult = this.field.multiply(a, hornerResult) ^ this.coefficients[i];
        }
        return hornerResult;
    }

    public FieldPolynomial add(FieldPolynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero()) {
            return other;
        } else {
            if (other.isZero()) {
                return this;
            }
            int[] smallerCoefficients = this.coefficients;
            int[] largerCoefficients = other.coefficients;
            // The swap ensures the shorter array is always aligned against the low-order end of
            // the longer one.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            // Terms of the longer polynomial above the shorter one's degree pass through
            // unchanged. With lengths 4 and 2, indices 0 and 1 are copied and indices 2 and 3 are
            // summed.
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; i++) {
                sumDiff[i] = GaloisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }
            return new FieldPolynomial(this.field, sumDiff);
        }
    }

    public FieldPolynomial multiply(FieldPolynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero() || other.isZero()) {
            return this.field.zero;
        } else {
            int[] aCoefficients = this.coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            // Term i of one polynomial times term j of the other lands at index i + j, with XOR
            // accumulating the field sums. Lengths 3 and 2 give a product of length 4.
            int[] product = new int[((aLength + bLength) - 1)];
            for (int i = 0; i < aLength; i++) {
                int aCoeff = aCoefficients[i];
                for (int j = 0; j < bLength; j++) {
                    product[i + j] ^= this.field.multiply(aCoeff, bCoefficients[j]);
                }
            }
            return new FieldPolynomial(this.field, product);
        }
    }

    public FieldPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.zero;
        } else {
            int size = this.coefficients.length;
            // The extra degree slots stay zero, which shifts every term up: {3, 1} times c*x^2
            // becomes {3c, c, 0, 0}.
            int[] product = new int[(degree + size)];
            for (int i = 0; i < size; i++) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }
            return new FieldPolynomial(this.field, product);
        }
    }

    public FieldPolynomial multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return this.field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int size = this.coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new FieldPolynomial(this.field, product);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                // Negative values print with a minus sign and are negated before the log lookup.
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                // A coefficient of 1 is omitted except on the constant term. Other coefficients
                // print as a^k, with k from field.log: k 0 gives "1", k 1 gives "a", and k 5 gives
                // "a^5".
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = this.field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
