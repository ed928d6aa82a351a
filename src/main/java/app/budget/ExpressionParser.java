/*
 * Evaluates an arithmetic expression in two steps. parse turns the string into postfix nodes with
 * a shunting-yard pass over opStack, then evaluate runs those nodes on evalStack and returns
 * result, so parse must come first. Brackets stay in postfix as marker nodes, which lets evaluate
 * collapse each group and negate a unary group. The input sits inside an implicit outer '(' that a
 * final ')' in the input is expected to close, as in "1+2)". A '(' right after a number or ')',
 * and a digit right after ')', imply multiplication.
 */
package app.budget;

import java.util.Stack;

public final class ExpressionParser {
    /**
     * Index of the last filled postfix slot; slot 0 holds the outer open bracket.
     */
    public int postfixTop;
    /**
     * On success this is the last node left on evalStack, which is one of the postfix nodes. On
     * failure only its kind is set.
     */
    public ExprNode result =new ExprNode();
    /**
     * parse grows this to 2*length+1 when the input is longer; evaluate reads slots 0 to
     * postfixTop.
     */
    public ExprNode[] postfix =new ExprNode[50];
    /**
     * Pending operators and '(' markers. '(' has precedence 1, below every operator, so each
     * operator pop loop stops at the nearest '('.
     */
    public Stack<Character> opStack= new Stack<Character>();
    //storage for evaluation stack
    public ExprNode[] evalStack =new ExprNode[50];
    /**
     * -1 means empty, which is where each evaluate run starts.
     */
    public int evalTop=-1;

    /**
     * Scans left to right once. A digit reads charAt(i+1), and operators left on opStack are
     * written only when a ')' pops them, so the input should end with the ')' that closes the
     * outer bracket.
     */
    public void parse(String expression)
    {

        // Built as number*10+digit and reset to 0 once a node is written.
        double number = 0.0;
        boolean isNumber=false;
        // Counts fractional digits: "2.5" ends with digitCount 1, so the run 5 is divided by 10.
        int digitCount=0;
        // A pending unary minus. It negates the next number, or turns a following '(' into a unary
        // bracket node.
        boolean isUnary=false;
        // True after an operator or '.', so a '-' read next is unary, as in "3*-2"; a digit resets
        // it.
        boolean unaryIsInFront=false;

        opStack.push('(');
        // Spaces next to an operator or bracket are dropped, so "5 - 3" reads as "5-3".
        expression = expression.replaceAll(" *([-+*/()]) *", "$1");
        //start a new postfix sequence with the outer open bracket
        if (postfix.length < 2 * expression.length() + 1)
        {
            postfix = new ExprNode[2 * expression.length() + 1];
            evalStack = new ExprNode[postfix.length];
        }
        postfixTop=0;
        postfix[postfixTop] =new ExprNode();
        postfix[postfixTop].op='(';
        postfix[postfixTop].kind=ExprNode.NODE_OPENBRACKET;


        for (int i=0;i<expression.length();i++) {
            if (expression.charAt(i) >= '0' && expression.charAt(i) <= '9') {
                if (isNumber == true)
                    digitCount++;
                switch (expression.charAt(i)) {
                    case '0':
                        number = number * 10 + 0;
                        break;
                    case '1':
                        number = number * 10 + 1;
                        break;
                    case '2':
                        number = number * 10 + 2;
                        break;
                    case '3':
                        number = number * 10 + 3;
                        break;
                    case '4':
                        number = number * 10 + 4;
                        break;
                    case '5':
                        number = number * 10 + 5;
                        break;
                    case '6':
                        number = number * 10 + 6;
                        break;
                    case '7':
                        number = number * 10 + 7;
                        break;
                    case '8':
                        number = number * 10 + 8;
                        break;
                    case '9':
                        number = number * 10 + 9;
                        break;
                }
                // Operators, brackets and '.' all sort below '0', so the digit run ends at any of
                // them.
                if (expression.charAt(i + 1) < '0') // this means that digit sequence ends
                {
                    // The fractional run is scaled down and, if the node before it is an
                    // unfinished integer part, added to that node. In "2.5+1)", 5/10=0.5 plus the
                    // node holding 2 gives a single node 2.5.
                    if(isNumber==true)  //this number is rational
                    {
                        double tmp=1;
                        for(int s=0;s<digitCount;s++)
                            tmp*=10;
                        number/=tmp;
                        if(postfixTop>=0 && postfix[postfixTop].kind==ExprNode.NODE_NUMBER && postfix[postfixTop].ready==false)
                        {
                            // In "-2.5" the unary minus was already applied to the 2, so the
                            // fraction is negated instead and then added: -0.5 + -2 = -2.5.
                            if(Double.compare(postfix[postfixTop].value, 0.0)<0)
                            {
                                number *= -1;
                                isUnary=false;//negative already set positive for the operation
                            }
                            number += postfix[postfixTop].value;
                        }
                        else
                        {
                            // With no integer part to join, as in ".5", the fraction gets its own
                            // node.
                            postfixTop++;
                            postfix[postfixTop] = new ExprNode();
                        }


                        if(isUnary==true)
                            number*=-1;
                        postfix[postfixTop].value=number;
                        postfix[postfixTop].kind=ExprNode.NODE_NUMBER;
                        postfix[postfixTop].ready=true;
                        number=0.0;
                        isNumber=false;
                        digitCount=0;
                        isUnary=false;
                    }
                    else    //this number is whole
                    {

                        // The node is left with ready false, so a '.' and fraction that follow can
                        // merge into it.
                        postfixTop++;
                        postfix[postfixTop] = new ExprNode();
                        if(isUnary==true)
                        {
                            number *= -1;
                            isUnary=false;
                        }
                        postfix[postfixTop].value=number;
                        postfix[postfixTop].kind=ExprNode.NODE_NUMBER;
                        number=0; //reset for any arithmetics with result of this exrpession and next one

                    }
                }
                unaryIsInFront = false;
            }
            //if not a number
            else if (expression.charAt(i) < '0') {
                char ch = expression.charAt(i);
                if (unaryIsInFront == true && ch == '-')
                {
                    // Moving onto the '(' lets the else branch below record a unary bracket.
                    if (expression.charAt(i + 1) == '(')
                        i++; // move on to the bracket that follows the unary minus
                    isUnary = true;
                }
                //'-' at the very beginning is a unary operator
                else if(postfixTop==0 && ch == '-')
                {
                    if (expression.charAt(i + 1) == '(')
                        i++; // move on to the bracket that follows the unary minus
                    isUnary = true;
                }
                //If '-' is right after (, we have a unary operator
                else if (ch == '-' && expression.charAt(i - 1) == '(')
                {
                    if (expression.charAt(i + 1) == '(')
                        i++; // move on to the bracket that follows the unary minus
                    isUnary = true;
                }
                else {
                    // A binary operator or '.' makes a following '-' unary; brackets leave the
                    // flag as it was.
                    if (ch != '(' && ch != ')')
                        unaryIsInFront=true;
                }

                if(isUnary==false)
                {
                    switch (precedence(ch)) {
                        case ExpressionParser.PREC_OPENBRACKET:

                            //a(b) operator is missing, multiplication is implied
                            if(i>0 && (expression.charAt(i-1)==')' || precedence(expression.charAt(i-1))==0))
                            {

                                // Pending '*' and '/' are written out, then '*' is pushed ahead of
                                // the bracket. "2(3))" yields ( 2 ( 3 ) * ), which evaluates to 6.
                                ch='(';
                                char storedOp=opStack.pop();
                                //add all previous operator with precedence not less that current one
                                while(precedence(storedOp)>=precedence('*'))
                                {
                                    postfixTop++;
                                    postfix[postfixTop]=new ExprNode();
                                    postfix[postfixTop].op = storedOp;
                                    postfix[postfixTop].kind=ExprNode.NODE_OPERATOR;
                                    storedOp=opStack.pop();
                                }
                                opStack.push(storedOp);
                                opStack.push('*');
                            }

                            // The '(' acts as a pop barrier on opStack. In postfix it is a marker
                            // that evaluate pairs with the next close bracket node.
                            opStack.push(ch);
                            postfixTop++;
                            postfix[postfixTop] =new ExprNode();
                            postfix[postfixTop].op=ch;
                            postfix[postfixTop].kind=ExprNode.NODE_OPENBRACKET;
                            break;
                        case ExpressionParser.PREC_CLOSEBRACKET:

                            // Writes every operator above the matching '(' and drops that '('.
                            ch = opStack.pop(); //remove previous open bracket
                            while(ch!='(')
                            {
                                postfixTop++;
                                postfix[postfixTop] =new ExprNode();
                                postfix[postfixTop].op = ch;
                                postfix[postfixTop].kind=ExprNode.NODE_OPERATOR;
                                ch = opStack.pop();
                            }
                            // A close bracket that closes the outer '(' before the end adds an
                            // open bracket node, which leaves evaluate with more than one item,
                            // so it reports incorrect.
                            if (opStack.isEmpty() && i + 1 < expression.length())
                            {
                                postfixTop++;
                                postfix[postfixTop] = new ExprNode();
                                postfix[postfixTop].op = '(';
                                postfix[postfixTop].kind=ExprNode.NODE_OPENBRACKET;
                                return;
                            }

                            //treat bracket as a paramater for an operator
                            postfixTop++;
                            // This node tells evaluate to collapse the group down to its opening
                            // marker.
                            postfix[postfixTop] = new ExprNode();
                            postfix[postfixTop].op = ')';
                            postfix[postfixTop].kind=ExprNode.NODE_CLOSEBRACKET;

                            //(a)b - no operator present
                            if(i+1<expression.length() && precedence(expression.charAt(i+1))==0)
                            {

                                //add all previous operator with precedence not less that current one
                                ch=opStack.pop();
                                // A digit right after ')' implies multiplication: "(2)3)" gives (
                                // ( 2 ) 3 * ) and evaluates to 6.
                                while(precedence(ch)>=precedence('*'))
                                {
                                    postfixTop++;
                                    postfix[postfixTop] =new ExprNode();
                                    postfix[postfixTop].op = ch;
                                    postfix[postfixTop].kind=ExprNode.NODE_OPERATOR;
                                    ch=opStack.pop();
                                }
                                opStack.push(ch);
                                ch = '*';
                                opStack.push(ch);
                            }
                            break;
                        case ExpressionParser.PREC_PLUS:
                        case ExpressionParser.PREC_POWER:
                        case ExpressionParser.PREC_MULT:

                            // Operators of equal or higher precedence are written first, so equal
                            // ones group left: "8-3-2)" gives 8 3 - 2 -, which is 3.
                            char storedOp=opStack.pop();
                            //add all previous operator with precedence not less that current one
                            while(precedence(storedOp)>=precedence(ch))
                            {
                                postfixTop++;
                                postfix[postfixTop]=new ExprNode();
                                postfix[postfixTop].op = storedOp;
                                postfix[postfixTop].kind=ExprNode.NODE_OPERATOR;
                                storedOp=opStack.pop();
                            }
                            opStack.push(storedOp);
                            opStack.push(ch);
                            break;
                        case ExpressionParser.PREC_DOT:
                            // A '.' writes no node; it only marks the following digit run as
                            // fractional.
                            isNumber=true;
                            digitCount=0;
                            break;
                    }
                    // Marks the top node finished, so a later fraction cannot merge into a number
                    // written before this token. In "1+.5)" the .5 gets its own node and the sum
                    // is 1.5.
                    if(precedence(ch)!=ExpressionParser.PREC_DOT)
                        postfix[postfixTop].ready=true;
                }
                else //if unary operator check if ( follows
                {
                    //check if next is ( otherwise it's a negative number
                    if(isUnary==true && expression.charAt(i)=='(')
                    {
                        // evaluate negates the group's value when this bracket's close node
                        // arrives, as with "-(3+2))" giving -5.
                        opStack.push('(');

                        postfixTop++;
                        postfix[postfixTop] =new ExprNode();
                        postfix[postfixTop].op='(';
                        postfix[postfixTop].kind=ExprNode.NODE_OPENBRACKET_UNARY;
                        isUnary=false;
                        unaryIsInFront=false;
                    }
                }

                if(precedence(ch)==ExpressionParser.PREC_DOT)
                    isNumber=true;
            }
        }
    }



    /**
     * Numbers and open bracket markers are pushed. Each operator replaces its two operands with
     * the result, and each close bracket replaces a value and its marker with the value. Exactly
     * one entry must remain.
     */
    public ExprNode evaluate()
    {
        evalTop=-1;

        ExprNode operand1=null;
        ExprNode operand2=null;

        for(int i=0;i<=postfixTop;i++)
        {

            //operation - get two operands
            switch(postfix[i].kind)
            {
                case ExprNode.NODE_NUMBER:
                    pushValue(postfix[i]);
                    break;

                case ExprNode.NODE_OPERATOR:

                    //not enough numbers - only one
                    if(evalTop<2)
                    {
                        result.kind=ExprNode.NODE_INCORRECT;
                        return result;
                    }
                    // The right-hand operand is on top, so it is popped first and "8-3" computes
                    // 8-3.
                    operand2=popValue();
                    operand1=popValue();
                    //not a numbers -invalid expression
                    if(operand1.kind!=ExprNode.NODE_NUMBER || operand2.kind!=ExprNode.NODE_NUMBER)
                    {
                        result.kind=ExprNode.NODE_INCORRECT;
                        return result;
                    }
                    //division by zero
                    if(operand2.value == 0.0 && postfix[i].op=='/')
                    {
                        result.kind=ExprNode.NODE_DIVISIONBYZERO;
                        return result;
                    }

                    // operand1 is a postfix node, so its value is overwritten with the result
                    // before it is pushed back.
                    switch(postfix[i].op)
                    {
                        case '+':operand1.value=operand1.value+operand2.value;
                            operand1.kind=ExprNode.NODE_NUMBER;
                            pushValue(operand1);
                            break;
                        case '-':operand1.value=operand1.value-operand2.value;
                            operand1.kind=ExprNode.NODE_NUMBER;
                            pushValue(operand1);
                            break;
                        case '*':operand1.value=operand1.value*operand2.value;
                                operand1.kind=ExprNode.NODE_NUMBER;
                            pushValue(operand1);
                            break;
                        case '/': operand1.value=operand1.value/operand2.value;
                                operand1.kind=ExprNode.NODE_NUMBER;
                                    pushValue(operand1);
                            break;
                    }
                    break;

                case ExprNode.NODE_OPENBRACKET:
                    pushValue(postfix[i]);
                    break;

                case ExprNode.NODE_CLOSEBRACKET:
                    // The group's value comes off first, then the node beneath it, which should be
                    // its opening marker.
                    operand2=popValue();    //number
                    operand1=popValue();     //operator or open bracket

                    //only one item
                    if(operand1==null)
                    {
                        result.kind=ExprNode.NODE_INCORRECT;
                        return result;
                    }
                    else if(operand1.kind==ExprNode.NODE_OPENBRACKET_UNARY) //negative number
                    {
                        // The unary group's value is negated before being pushed.
                        operand2.value=operand2.value*-1;
                        pushValue(operand2);    //found negative number added to stack top
                    }
                    else if(operand2.op=='(') //empty brackets
                    {
                        // For "()" the node popped first is the '(' marker itself, so the node
                        // beneath it is restored and the empty group disappears.
                        pushValue(operand1);
                    }
                    else
                        pushValue(operand2); //operand 2 is a normally calculated number evaluated inside the brackets
                    break;
                case ExprNode.NODE_OPENBRACKET_UNARY:
                    pushValue(postfix[i]);
                    break;

            }


        }
        // More than one entry left, such as an outer bracket never closed, is reported as
        // incorrect.
        if(evalTop>0)
        {
            result.kind=ExprNode.NODE_INCORRECT;
            return result;
        }
        else
        {
            result=popValue();
            result.kind=ExprNode.NODE_ALLRIGHT;

            return result;
        }

    }


    public ExprNode popValue()
    {
        // Returns null on an empty stack; the close-bracket branch checks operand1 for it.
        ExprNode node=null;
        if(evalTop==-1)
            return node;
        node=evalStack[evalTop];
        evalTop--;
        return node;


    }

    public void pushValue(ExprNode node)
    {
        // A push onto a full stack is dropped without notice.
        if(evalTop==evalStack.length-1) return; //stack overflow. It is already full

        evalTop++;
        evalStack[evalTop]=new ExprNode();
        evalStack[evalTop]=node;
    }


    public ExpressionParser() {

    }

    static final int PREC_INT=0;
    static final int PREC_OPENBRACKET = 1;
    static final int PREC_CLOSEBRACKET = 2;
    static final int PREC_PLUS = 3;
    static final int PREC_MINUS=3;
    static final int PREC_MULT = 4;
    static final int PREC_DIVIDE = 4;
    static final int PREC_POWER = 5;
    static final int PREC_DOT=6;
    /**
     * Anything not listed, digits included, gets PREC_INT 0, which parse uses to detect a digit
     * before '(' or after ')'. '.' gets PREC_DOT but is never pushed onto opStack.
     */
    public int precedence(char ch) {
        switch (ch) {
            case '(':
                return PREC_OPENBRACKET;
            case ')':
                return PREC_CLOSEBRACKET;
            case '+':
                return PREC_PLUS;
            case '-':
                return PREC_MINUS;
            case '*':
                return PREC_MULT;
            case '/':
                return PREC_DIVIDE;
            case '^':
                return PREC_POWER;
            case '.':
                return PREC_DOT;    //faked as an operator
            default:
                return PREC_INT;
        }
    }


}
