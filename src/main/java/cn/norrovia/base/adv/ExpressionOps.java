/*
 * Evaluates single binary steps for AdvManager.evalCondition on int and boolean operands, while
 * the string arrays let a parser recognise operator tokens. Each switch returns a neutral value (0
 * or false) for an operator string it does not know.
 */
package cn.norrovia.base.adv;

/**
 * 广告条件表达式（AdvManager.evalCondition）的运算符表与运算。
 * 运算数的顺序：第一个参数是运算符左边的值，第二个是右边的值。
 */
public class ExpressionOps {

    public static final String[] ARITHMETIC_OPERATORS = {"+", "-", "*", "/", "%"};

    public static final String[] COMPARE_OPERATORS = {">", "<", ">=", "<=", "==", "!="};

    public static final String[] LOGIC_OPERATORS = {"&&", "||"};

    /**
     * 组成运算符（含括号）的字符
     */
    public static final String[] OPERATOR_CHARS = {"+", "-", "*", "/", "%", ">", "<", "=", "!", "&", "|", "(", ")"};

    /**
     * Uses plain Java int arithmetic: overflow wraps, and / truncates toward zero (7 / 2 is 3, -7
     * / 2 is -3). A right operand of 0 makes / or % throw ArithmeticException. Any other operator
     * string gives 0.
     */
    public static int calculate(int left, int right, String operator) {
        switch (operator) {
            case "+":
                return left + right;
            case "-":
                return left - right;
            case "*":
                return left * right;
            case "/":
                return left / right;
            case "%":
                return left % right;
            default:
                return 0;
        }
    }

    /**
     * Any operator not in COMPARE_OPERATORS, such as a single =, yields false.
     */
    public static boolean compare(int left, int right, String operator) {
        switch (operator) {
            case ">":
                return left > right;
            case "<":
                return left < right;
            case ">=":
                return left >= right;
            case "<=":
                return left <= right;
            case "==":
                return left == right;
            case "!=":
                return left != right;
            default:
                return false;
        }
    }

    /**
     * Both operands arrive already evaluated, so nothing short-circuits here. An unknown operator
     * yields false.
     */
    public static boolean combine(boolean left, boolean right, String operator) {
        switch (operator) {
            case "&&":
                return left && right;
            case "||":
                return left || right;
            default:
                return false;
        }
    }
}
