/*
 * One equation row of the form subject = constant + the sum of coefficient times variable, with
 * the terms held in a RowVariables store. The create builders fill in coefficients for fixed
 * constraint shapes and return this so calls can chain. setSubject solves the row for a chosen
 * variable. addRow and updateFromVariable substitute another row or a known value into this one
 * and flag the row solved when no terms remain. The no-argument constructor leaves variables null,
 * so methods that touch terms need the SolverCache constructor.
 */
package app.solver;

import java.util.ArrayList;

public class LinearRow implements EquationSystem.Row {
    public Variable subject = null;
    public float constant = 0f;
    public ArrayList<Variable> extraVariables = new ArrayList<Variable>();
    public boolean solved = false;
    public RowVariables variables;

    public LinearRow() {
    }

    public LinearRow(SolverCache cache) {
        variables = new LinkedRowVariables(this, cache);
    }

    public boolean isEmpty() {
        return subject == null && constant == 0 && variables.getSize() == 0;
    }

    @Override
    public Variable pickPivot(boolean[] mDontUse) {
        return pickPivotCandidate(mDontUse, null);
    }

    /**
     * Adds two error variables with the given sign, "ep" at +1 and "em" at -1, so the row gains
     * the term ep - em.
     */
    public final LinearRow addSingleError(EquationSystem system, int sign) {
        variables.putVariable(system.createErrorVariable(sign, "ep"), 1);
        variables.putVariable(system.createErrorVariable(sign, "em"), -1);
        return this;
    }

    /**
     * Builds the terms -A + B + mC - mD; the constant is left unchanged.
     */
    public final LinearRow createRowWithTwoPairs(Variable A, Variable B, Variable C, Variable D,
                                                 float m) {
        variables.putVariable(A, -1);
        variables.putVariable(B, 1);
        variables.putVariable(C, m);
        variables.putVariable(D, -m);
        return this;
    }

    /**
     * Example: margin 5 gives constant 5 with -A + B + slack. Margin -5 gives constant 5 with A -
     * B - slack, which is the first form for -5 multiplied by -1, so the constant stays
     * non-negative. Margin 0 leaves the constant as it was.
     */
    public final LinearRow createRowGreaterThan(Variable A, Variable B, Variable slack, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constant = margin;
        }
        if (negative) {
            variables.putVariable(A, 1);
            variables.putVariable(B, -1);
            variables.putVariable(slack, -1);
        } else {
            variables.putVariable(A, -1);
            variables.putVariable(B, 1);
            variables.putVariable(slack, 1);
        }
        return this;
    }

    /**
     * Same as createRowGreaterThan with the slack's sign reversed: margin 5 gives constant 5 with
     * -A + B - slack, and margin -5 gives constant 5 with A - B + slack.
     */
    public final LinearRow createRowLowerThan(Variable A, Variable B, Variable slack, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constant = margin;
        }
        if (negative) {
            variables.putVariable(A, 1);
            variables.putVariable(B, -1);
            variables.putVariable(slack, 1);
        } else {
            variables.putVariable(A, -1);
            variables.putVariable(B, 1);
            variables.putVariable(slack, -1);
        }
        return this;
    }

    public void addRow(EquationSystem linearSystem, LinearRow linearRow, boolean removeUnused) {
        // updateFromRow removes linearRow's subject from this row and adds linearRow's terms
        // scaled by that subject's old coefficient, which it returns. Example: this row holds 2x
        // and linearRow is x = 3 + y, so 2y is added and the constant grows by 6.
        float value = variables.updateFromRow(linearRow, removeUnused);
        constant += linearRow.constant * value;
        if (removeUnused) {
            linearRow.subject.removeFromRow(this);
        }
        // Solved needs a subject here; a row with neither terms nor a subject is not flagged.
        if (subject != null && variables.getSize() == 0) {
            solved = true;
            linearSystem.hasSolvedRow = true;
        }
    }

    public final LinearRow createRowCentering(Variable a, Variable b, Variable s,
                                              Variable e, float midpoint) {
        // Sets the terms 0.5s + 0.5e - 0.5a - 0.5b through putVariable and replaces any earlier
        // constant with -midpoint.
        variables.putVariable(s, 0.5f);
        variables.putVariable(e, 0.5f);
        variables.putVariable(a, -0.5f);
        variables.putVariable(b, -0.5f);
        constant = -midpoint;
        return this;
    }

    /**
     * An old subject goes back into the terms at -1 and loses its definitionId. amount is minus
     * v's removed coefficient, and the constant and remaining terms are divided by it. Example: 0
     * = 6 + 2v + 4w gives amount -2, so v = -3 - 2w. If v is absent, amount is 0 and the float
     * division yields infinities or NaN rather than an exception.
     */
    public final void setSubject(Variable v) {
        if (subject != null) {
            variables.putVariable(subject, -1);
            subject.definitionId = -1;
            subject = null;
        }
        Variable var = v;
        float amount = variables.removeVariable(var, true) * -1f;
        this.subject = var;
        // A coefficient of exactly -1 already leaves v alone, so no division is needed.
        if (amount == 1) {
            return;
        }
        this.constant = this.constant / amount;
        variables.divideAll(amount);
    }

    public final void updateFromVariable(EquationSystem linearSystem, Variable variable,
                                         boolean removeFromDefinition) {
        // Only a variable with isFinalValue is substituted; null is ignored. Its coefficient times
        // computedValue goes into the constant, so 3x with x = 2 adds 6, and then x is removed.
        if (variable == null || !variable.isFinalValue) {
            return;
        }
        float amount = variables.getVariableValue(variable);
        constant += (variable.computedValue * amount);
        variables.removeVariable(variable, removeFromDefinition);
        if (removeFromDefinition) variable.removeFromRow(this);
        // Unlike addRow, this flags the row solved even when it has no subject.
        if (variables.getSize() == 0) {
            solved = true;
            linearSystem.hasSolvedRow = true;
        }
    }

    @Override
    public String toString() {
        // Example output: "x = 5.0 + 2.0 y - z". With no constant, a negative first term gets "- "
        // without a leading space, and an empty row prints "0 = 0.0".
        String str = "";
        if (subject == null) {
            str += "0";
        } else {
            str += subject;
        }
        str += " = ";
        boolean addedVariable = false;
        if (constant != 0) {
            str += constant;
            addedVariable = true;
        }
        int count = variables.getSize();
        for (int i = 0; i < count; i++) {
            Variable v = variables.getVariableAt(i);
            if (v == null) {
                continue;
            }
            float amount = variables.getValueAt(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedVariable) {
                if (amount < 0) {
                    str += "- ";
                    amount *= -1;
                }
            } else if (amount > 0) {
                str += " + ";
            } else {
                str += " - ";
                amount *= -1;
            }
            if (amount == 1) {
                str += name;
            } else {
                str += amount + " " + name;
            }
            addedVariable = true;
        }
        if (!addedVariable) {
            str += "" + 0.0;
        }
        return str;
    }

    /**
     * Returns the term with the most negative coefficient among variables of type 3 or 4, skipping
     * ids flagged in mDontUse and maximizeVariable; ties keep the earlier term. Coefficients -1
     * and -3 pick the -3 one, and null is returned when no such term has a negative coefficient.
     */
    public final Variable pickPivotCandidate(boolean[] mDontUse, Variable maximizeVariable) {
        int count = variables.getSize();
        Variable pivotCandidate = null;
        float amount = 0;
        for (int i = 0; i < count; i++) {
            float value = variables.getValueAt(i);
            if (value < 0) {
                Variable v = variables.getVariableAt(i);
                if ((mDontUse == null || !mDontUse[v.id]) && v != maximizeVariable) {
                    if (v.type == 3 || v.type == 4) {
                        if (value < amount) {
                            amount = value;
                            pivotCandidate = v;
                        }
                    }
                }
            }
        }
        return pivotCandidate;
    }

    /**
     * Keeps track of the variables in the row.
     */
    public interface RowVariables {

        float getValueAt(int i);

        float removeVariable(Variable variable, boolean removeFromDefinition);

        float updateFromRow(LinearRow linearRow, boolean removeFromDefinition);

        void clear();

        int getSize();

        boolean hasVariable(Variable variable);

        void addVariable(Variable variable, float value, boolean removeFromDefinition);

        float getVariableValue(Variable variable);

        void putVariable(Variable variable, float value);

        Variable getVariableAt(int i);

        void divideAll(float amount);

        void negateAll();
    }
}
