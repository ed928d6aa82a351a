package app.budget;

public final class ExprNode {

    //evaluation fields

    public double value=0.0;
    public char op='#';
    /**
     * Holds the node type while parsing, but a status code on the node that evaluate returns.
     */
    public int kind=0;
    public boolean ready=false;
    public static final int NODE_NUMBER=1;
    public static final int NODE_OPERATOR=2;
    public static final int NODE_OPENBRACKET=3;
    public static final int NODE_OPENBRACKET_UNARY=4;   //used for an opening bracket preceded by a unary minus, e.g. -(3+2)
    public static final int NODE_CLOSEBRACKET=5;
    /**
     * Status codes share values with node types: NODE_INCORRECT equals NODE_NUMBER.
     */
    public static final int NODE_ALLRIGHT=0;
    public static final int NODE_INCORRECT=1;
    public static final int NODE_DIVISIONBYZERO=2;
}
