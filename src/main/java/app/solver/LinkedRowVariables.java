/*
 * Stores one row's coefficients as a singly linked list spread over three parallel arrays (ids,
 * values, nextIndex); inserts keep ascending variable-id order. The arrays start at 8 slots and
 * double when no free slot is found. head is the first node, count bounds every walk, and tail
 * with full tracks where the next node can go. Each add and remove also updates the Variable's
 * usageCount and row links, and ids map back to Variables through cache.indexedVariables. Lookups
 * by position walk from head, so they cost more as the index grows.
 */
package app.solver;

import java.util.Arrays;

public final class LinkedRowVariables implements LinearRow.RowVariables {
    public final LinearRow row;
    public final SolverCache cache;
    public int count = 0;
    public int capacity = 8;
    public int[] ids = new int[capacity];
    public int[] nextIndex = new int[capacity];
    public float[] values = new float[capacity];
    public int head = -1;
    public int tail = -1;
    public boolean full = false;

    public LinkedRowVariables(LinearRow r, SolverCache cache) {
        this.row = r;
        this.cache = cache;
    }

    @Override
    public void clear() {
        // Unlinks each variable from this row. Old ids stay in the arrays but become unreachable
        // once head is -1 and count is 0.
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            Variable variable = ((Variable[]) cache.indexedVariables)[ids[current]];
            if (variable != null) {
                variable.removeFromRow(row);
            }
            current = nextIndex[current];
        }
        head = -1;
        tail = -1;
        full = false;
        count = 0;
    }

    @Override
    public void divideAll(float value) {
        int current = head;
        // Every walk stops at the -1 end marker or after count nodes, whichever comes first.
        for (int i = 0; current != -1 && i < count; i++) {
            values[current] /= value;
            current = nextIndex[current];
        }
    }

    @Override
    public float getValueAt(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            // index is a position in list order, not a variable id; index 0 is head, and an index
            // past the end gives 0.
            if (i == index) {
                return values[current];
            }
            current = nextIndex[current];
        }
        return 0;
    }

    @Override
    public Variable getVariableAt(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            if (i == index) {
                return ((Variable[]) cache.indexedVariables)[ids[current]];
            }
            current = nextIndex[current];
        }
        return null;
    }

    /*
     * Returns the variable value or 0 if not found.
     */

    @Override
    public float getVariableValue(Variable v) {
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            // Matches by id, so any Variable with the same id counts as the same term.
            if (ids[current] == v.id) {
                return values[current];
            }
            current = nextIndex[current];
        }
        return 0;
    }

    @Override
    public void negateAll() {
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            values[current] *= -1;
            current = nextIndex[current];
        }
    }

    @Override
    public void addVariable(Variable v, float value, boolean removeFromDefinition) {
        // Coefficients within 0.001 of zero are ignored and never stored.
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // The first node always takes slot 0, and tail moves from -1 to 0.
        if (head == -1) {
            head = 0;
            values[head] = value;
            ids[head] = v.id;
            nextIndex[head] = -1;
            v.usageCount++;
            v.addToRow(row);
            count++;
            if (!full) {
                tail++;
                if (tail >= ids.length) {
                    full = true;
                    tail = ids.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < count; i++) {
            if (ids[current] == v.id) {
                // Adds to the existing coefficient. A sum within 0.001 of zero snaps to 0 and the
                // node is unlinked; for example, 0.5 plus -0.4995 leaves 0.0005, which is removed.
                values[current] += value;
                if (values[current] > -0.001f && values[current] < 0.001f) {
                    values[current] = 0;
                }
                if (values[current] == 0) {
                    if (current == head) {
                        head = nextIndex[current];
                    } else {
                        nextIndex[previous] = nextIndex[current];
                    }
                    if (removeFromDefinition) {
                        v.removeFromRow(row);
                    }
                    if (full) {
                        tail = current;
                    }
                    v.usageCount--;
                    count--;
                }
                return;
            } else if (ids[current] < v.id) {
                previous = current;
            }
            current = nextIndex[current];
        }
        // A new node goes in the slot after tail while the arrays are not full. When full, it
        // takes tail if that slot was freed (id -1); otherwise any -1 slot is searched for while
        // count is below the length. Example: 8 slots all in use and none freed grows the arrays
        // to 16, and the node takes slot 8.
        int availableIdx = tail + 1;
        if (full) {
            if (ids[tail] == -1) {
                availableIdx = tail;
            } else {
                availableIdx = ids.length;
            }
        }
        if (availableIdx >= ids.length && count < ids.length) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == -1) {
                    availableIdx = i;
                    break;
                }
            }
        }
        // The copied arrays are zero-filled past the old length. tail is set to the last old slot
        // so the increment below points at the new node.
        if (availableIdx >= ids.length) {
            availableIdx = ids.length;
            capacity *= 2;
            full = false;
            tail = availableIdx - 1;
            values = Arrays.copyOf(values, capacity);
            ids = Arrays.copyOf(ids, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        ids[availableIdx] = v.id;
        values[availableIdx] = value;
        if (previous != -1) {
            nextIndex[availableIdx] = nextIndex[previous];
            nextIndex[previous] = availableIdx;
        } else {
            nextIndex[availableIdx] = head;
            head = availableIdx;
        }
        v.usageCount++;
        v.addToRow(row);
        count++;
        if (!full) {
            tail++;
        }
        // tail is clamped to the last slot, and full is set once tail runs past the end.
        if (tail >= ids.length) {
            full = true;
            tail = ids.length - 1;
        }
    }

    @Override
    public float removeVariable(Variable v, boolean removeFromDefinition) {
        // Returns the removed coefficient, or 0 if v is not in the row. The freed slot gets id -1,
        // and when full, tail points at it so the next insert reuses it.
        if (head == -1) {
            return 0;
        }
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < count; i++) {
            if (ids[current] == v.id) {
                if (current == head) {
                    head = nextIndex[current];
                } else {
                    nextIndex[previous] = nextIndex[current];
                }
                if (removeFromDefinition) {
                    v.removeFromRow(row);
                }
                v.usageCount--;
                count--;
                ids[current] = -1;
                if (full) {
                    tail = current;
                }
                return values[current];
            }
            previous = current;
            current = nextIndex[current];
        }
        return 0;
    }

    @Override
    public float updateFromRow(LinearRow ArrayRow, boolean removeFromDefinition) {
        // If the subject is not in this row, value is 0, so every scaled term falls under
        // addVariable's near-zero cutoff and nothing is added.
        float value = getVariableValue(ArrayRow.subject);
        removeVariable(ArrayRow.subject, removeFromDefinition);
        LinearRow.RowVariables variables = ArrayRow.variables;
        int size = variables.getSize();
        for (int i = 0; i < size; i++) {
            Variable v = variables.getVariableAt(i);
            float amount = variables.getVariableValue(v);
            // Terms go through addVariable, so they merge with existing coefficients and may
            // cancel out.
            this.addVariable(v, amount * value, removeFromDefinition);
        }
        return value;
    }

    @Override
    public void putVariable(Variable v, float value) {
        // Unlike addVariable, a zero here removes the term, and an existing coefficient is
        // overwritten rather than summed.
        if (value == 0) {
            removeVariable(v, true);
            return;
        }
        if (head == -1) {
            head = 0;
            values[head] = value;
            ids[head] = v.id;
            nextIndex[head] = -1;
            v.usageCount++;
            v.addToRow(row);
            count++;
            if (!full) {
                tail++;
                if (tail >= ids.length) {
                    full = true;
                    tail = ids.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < count; i++) {
            if (ids[current] == v.id) {
                values[current] = value;
                return;
            } else if (ids[current] < v.id) {
                previous = current;
            }
            current = nextIndex[current];
        }
        int availableIdx = tail + 1;
        if (full) {
            if (ids[tail] == -1) {
                availableIdx = tail;
            } else {
                availableIdx = ids.length;
            }
        }
        if (availableIdx >= ids.length && count < ids.length) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == -1) {
                    availableIdx = i;
                    break;
                }
            }
        }
        if (availableIdx >= ids.length) {
            availableIdx = ids.length;
            capacity *= 2;
            full = false;
            tail = availableIdx - 1;
            values = Arrays.copyOf(values, capacity);
            ids = Arrays.copyOf(ids, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        ids[availableIdx] = v.id;
        values[availableIdx] = value;
        if (previous != -1) {
            nextIndex[availableIdx] = nextIndex[previous];
            nextIndex[previous] = availableIdx;
        } else {
            nextIndex[availableIdx] = head;
            head = availableIdx;
        }
        v.usageCount++;
        v.addToRow(row);
        count++;
        if (!full) {
            tail++;
        }
        // Unlike addVariable, this also sets full once count reaches the array length.
        if (count >= ids.length) {
            full = true;
        }
        if (tail >= ids.length) {
            full = true;
            tail = ids.length - 1;
        }
    }

    @Override
    public int getSize() {
        return count;
    }

    @Override
    public String toString() {
        String str = "";
        int current = head;
        for (int i = 0; current != -1 && i < count; i++) {
            // Format example: " -> 2.0 : x -> -1.0 : y".
            str += " -> ";
            str += values[current] + " : ";
            str += (((Variable[]) cache.indexedVariables)[ids[current]]);
            current = nextIndex[current];
        }
        return str;
    }

    @Override
    public boolean hasVariable(Variable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        for (int i = 0; current != -1 && i < count; i++) {
            if (ids[current] == variable.id) {
                return true;
            }
            current = nextIndex[current];
        }
        return false;
    }
}
