/*
 * Maps operator symbols to long arithmetic and comparison operations. Each constant overrides only
 * the methods it supports. Otherwise calculate, signed and compare fall back to base versions that
 * throw IllegalArgumentException naming the symbol. getOP turns parsed text into a constant, so
 * callers choose the operation first and then call the matching method.
 */
package com.privotec;

/**
 * 运算符枚举
 */
public enum Operator {
    /*
     * 加法计算
     */
    ADD("+") {
        @Override
        public long calculate(long a, long b) {
            // Long addition wraps on overflow without an error, so Long.MAX_VALUE + 1 gives
            // Long.MIN_VALUE.
            return a + b;
        }

        @Override
        public long signed(long a) {
            return a;
        }
    },
    /*
     * 减法计算
     */
    SUB("-") {
        @Override
        public long calculate(long a, long b) {
            return a - b;
        }

        @Override
        public long signed(long a) {
            // signed applies this operator's sign to a value, so SUB turns 5 into -5 while ADD
            // leaves it unchanged.
            return -a;
        }
    },
    /*
     * 乘法计算
     */
    MULT("*") {
        @Override
        public long calculate(long a, long b) {
            return a * b;
        }
    },
    /*
     * 除法计算
     */
    DIV("/") {
        @Override
        public long calculate(long a, long b) {
            // A zero divisor is rejected here instead of reaching long division's
            // ArithmeticException. Division truncates toward zero, so 7 / 2 is 3 and -7 / 2 is -3.
            if (b == 0) {
                throw new IllegalArgumentException("divisor must gt 0");
            }
            return a / b;
        }
    },
    /*
     * 大于判断
     */
    GT(">") {
        @Override
        public boolean compare(long a, long b) {
            return a > b;
        }
    },

    /*
     * 小于判断
     */
    LT("<") {
        @Override
        public boolean compare(long a, long b) {
            return a < b;
        }
    },

    /*
     * 等于判断
     */
    EQ("=") {
        @Override
        public long calculate(long a, long b) {
            return a = b;
        }

        @Override
        public long signed(long a) {
            return a;
        }

        @Override
        public boolean compare(long a, long b) {
            return a == b;
        }
    },

    /*
     * 不等于
     */
    UE("!=") {
        @Override
        public boolean compare(long a, long b) {
            return a != b;
        }
    },

    /*
     * 大于等于
     */

    BE(">=") {
        @Override
        public boolean compare(long a, long b) {
            return a >= b;
        }
    };


    /**
     * The symbol text, used in the messages of the fallback methods below.
     */
    private String operator;

    Operator(String op) {
        this.operator = op;
    }

    /**
     * Fallback for constants without arithmetic, such as GT. Calling GT.calculate fails with the
     * message ''>' is not a calculation operator'.
     */
    public long calculate(long a, long b) {
        throw new IllegalArgumentException("'" + getOperator() + "' is not a calculation operator");
    }

    public long signed(long a) {
        throw new IllegalArgumentException("'" + getOperator() + "' is not a signed operator");
    }

    /**
     * ADD, SUB, MULT and DIV define no comparison, so they reach this fallback.
     */
    public boolean compare(long a, long b) {
        throw new IllegalArgumentException("'" + getOperator() + "' is not a comparison operator");
    }

    public String getOperator() {
        return operator;
    }

    /**
     * 获取运算符
     */
    public static Operator getOP(String op) {
        // A null op throws NullPointerException from the string switch. "*" and "×" both map to
        // MULT, "=" and "==" both map to EQ, and ">=" and "?" map to BE. Any other text throws.
        switch (op) {
            case "+":
                return Operator.ADD;
            case "-":
                return Operator.SUB;
            case "*":
            case "×":
                return Operator.MULT;
            case "/":
                return Operator.DIV;
            case "=":
            case "==":
                return Operator.EQ;
            case ">":
                return Operator.GT;
            case "<":
                return Operator.LT;
            case "!=":
                return Operator.UE;
            case ">=":
            case "?":
                return Operator.BE;
            default:
                throw new IllegalArgumentException("op=" + op);
        }
    }

    public static void main(String[] args) {
        // Prints -1, because SUB's signed negates its argument.
        System.out.println(Operator.getOP("-").signed(1));
    }
}
