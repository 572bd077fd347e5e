/*
 * One row of a linear constraint system: a constant variable equals the slack plus a weighted sum
 * of variables kept in a VariableList. The builder methods add coefficients for equality,
 * greater-or-equal, weighted and centring constraints, and addError appends a pair of error
 * variables. pivot rearranges the row so that a chosen variable becomes its constant. setFrom
 * copies another row's terms, and toString prints the row as an equation.
 */
package unnamed;


public class LinearRow implements SolverFactory.Row {
    public final VariableList variables;
    public SolverVariable constant;
    /**
     * Stays 0 unless a builder sets it; the builders assign rather than add, so when several
     * builders set it on one row only the last value remains.
     */
    public float slack = 0.0f;
    public boolean isNegative;
    public boolean isSolved = false;

    public LinearRow(SolverContext cache) {
        this.constant = null;
        this.variables = new VariableList(this, cache);
    }

    public LinearRow addError(SolverFactory factory, int strength) {
        // Adds ep with coefficient +1 and em with −1, so the row gains the term ep − em.
        this.variables.add(factory.createVariable(strength, "ep"), 1.0f);
        this.variables.add(factory.createVariable(strength, "em"), -1.0f);
        return this;
    }

    public LinearRow addEquality(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int n) {
        boolean negative = false;
        // Example: n = −4 stores a slack of 4 and gives A − B − C; n = 4 stores 4 and gives −A + B
        // + C. n = 0 leaves the slack unchanged.
        if (n != 0) {
            if (n < 0) {
                n *= -1;
                negative = true;
            }
            this.slack = n;
        }
        if (negative) {
            this.variables.add(variableA, 1.0f);
            this.variables.add(variableB, -1.0f);
            this.variables.add(variableC, -1.0f);
        } else {
            this.variables.add(variableA, -1.0f);
            this.variables.add(variableB, 1.0f);
            this.variables.add(variableC, 1.0f);
        }
        return this;
    }

    public LinearRow addWeighted(SolverVariable variable, SolverVariable variable2, SolverVariable variable3, SolverVariable variable4, float weight) {
        this.variables.add(variable, -1.0f);
        this.variables.add(variable2, 1.0f);
        // Together with the two lines above, the row gains −v1 + v2 + w·v3 − w·v4.
        this.variables.add(variable3, weight);
        this.variables.add(variable4, -weight);
        return this;
    }

    public void setFrom(SolverFactory.Row row) {
        // A row of any other type is ignored and leaves this row unchanged. Only the terms are
        // copied: the constant is cleared and the slack is kept as it was.
        if (row instanceof LinearRow) {
            LinearRow linearRow = (LinearRow)row;
            this.constant = null;
            this.variables.clear();
            int i = 0;

            while (i < linearRow.variables.size) {
                SolverVariable v = linearRow.variables.variableAt(i);
                float f = linearRow.variables.valueAt(i);
                this.variables.addWithFlag(v, f, true);
                ++i;
            }
        }
    }

    @Override
    public void addVariable(SolverVariable v) {
        float f = 1.0f;
        // Types 2 to 5 give coefficients of 1e3, 1e6, 1e9 and 1e12; type 1 and any other type give
        // 1. Example: a type 3 variable is added with 1000000.
        if (v.type != 1){
            if (v.type == 2) {
                f = 1000.0f;
            } else if (v.type == 3) {
                f = 1000000.0f;
            } else if (v.type == 4) {
                f = 1.0E9f;
            } else if (v.type == 5) {
                f = 1.0E12f;
            }
        }

        this.variables.add(v, f);
    }

    public LinearRow addGreaterOrEqual(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int n) {
        boolean negative = false;
        if (n != 0) {
            // Signs as in addEquality except on C: n = −4 gives A − B + C, n = 4 gives −A + B − C,
            // and both store a slack of 4.
            if (n < 0) {
                n *= -1;
                negative = true;
            }
            this.slack = n;
        }
        if (negative) {
            this.variables.add(variableA, 1.0f);
            this.variables.add(variableB, -1.0f);
            this.variables.add(variableC, 1.0f);
        } else {
            this.variables.add(variableA, -1.0f);
            this.variables.add(variableB, 1.0f);
            this.variables.add(variableC, -1.0f);
        }
        return this;
    }

    public LinearRow addCenter(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, SolverVariable variableD, float f) {
        // The row becomes 0.5C + 0.5D − 0.5A − 0.5B with slack −f.
        this.variables.add(variableC, 0.5f);
        this.variables.add(variableD, 0.5f);
        this.variables.add(variableA, -0.5f);
        this.variables.add(variableB, -0.5f);
        this.slack = -f;
        return this;
    }

    public void pivot(SolverVariable v) {
        // A previous constant goes back into the terms with coefficient −1 before it is replaced,
        // so the equation keeps its meaning.
        if (this.constant != null) {
            this.variables.add(this.constant, -1.0f);
            this.constant = null;
        }

        // f is the negated coefficient v had. Example: a coefficient of −2 gives f = 2, so the
        // slack and every remaining coefficient are halved. When f is 1, nothing is divided.
        float f = this.variables.remove(v, true) * -1.0f;
        this.constant = v;
        if (f != 1.0f) {
            // divide the slack and every coefficient by the removed one
            this.slack /= f;
            VariableList list = this.variables;
            int i = list.head;

            int j;
            // Walks the linked entries from head through next, stopping at −1 or after size steps.
            for (j = 0; i != -1 && j < list.size; ++j) {
                float[] values = list.values;
                values[i] /= f;
                i = list.next[i];
            }

        }
    }

    @Override
    public String toString() {
        // Example: with constant x, slack 2 and terms −1·a and 3·b, the output is "x = 2.0 - a +
        // 3.0 b". An empty row with no constant prints "0 = 0.0".
        String s = (this.constant == null ? "0" : "" + this.constant) + " = ";
        boolean started = false;
        if (this.slack != 0.0f) {
            s = s + this.slack;
            started = true;
        }
        int count = this.variables.size;
        for (int i = 0; i < count; i++) {
            SolverVariable v = this.variables.variableAt(i);
            if (v != null) {
                float f = this.variables.valueAt(i);
                if (f != 0.0f) {
                    String name = v.toString();
                    if (!started) {
                        // The first printed term gets no plus sign, and a negative first term is
                        // written as "- ".
                        if (f < 0.0f) {
                            s = s + "- ";
                            f *= -1.0f;
                        }
                    } else if (f > 0.0f) {
                        s = s + " + ";
                    } else {
                        s = s + " - ";
                        f *= -1.0f;
                    }
                    if (f == 1.0f) {
                        s = s + name;
                    } else {
                        s = s + f + " " + name;
                    }
                    started = true;
                }
            }
        }
        return started ? s : s + "0.0";
    }
}
