/*
 * Parses a service code string into three parts, one per leading character: the interchange rule,
 * the authorization processing and the service restriction. extract matches each character against
 * the code of every constant in the matching enum, and the two checks read those parts afterwards.
 * For "201" it yields INTERNATIONAL_INTERCHANGE_USE_IC_WHERE_FEASIBLE, NORMAL and NO_RESTRICTIONS,
 * so isSupportICC is true and isCardRequireCardHolderVerification is false.
 */
package com.zaltevex.pos.card.emv.utils;

public class ServiceCode {

    public final InterchangeRule interchangeRule;

    public final AuthorizationProcessing authorizationProcessing;

    public final ServiceRestriction serviceRestriction;

    // An unknown digit leaves the matching part null.
    public static ServiceCode extract(String serviceCodeTag) {
        InterchangeRule possibleInterchangeRule = null;
        try {
            // The input must be non-null and at least three characters long. A charAt failure is
            // not caught, because each catch handles only UnsupportedOperationException.
            char ic = serviceCodeTag.charAt(0);
            for (InterchangeRule interchangeRule : InterchangeRule.values()) {
                if (interchangeRule.code == ic) {
                    possibleInterchangeRule = interchangeRule;
                    break;
                }
            }
            if (possibleInterchangeRule == null) {
                // The exception is caught right below, so an unmatched character only ends this
                // step and the next position is still parsed.
                throw new UnsupportedOperationException("Service Code is not supported: " + ic);
            }
        } catch (UnsupportedOperationException ignored) {
        }

        AuthorizationProcessing possibleAuthorizationProcessing = null;
        try {
            char ap = serviceCodeTag.charAt(1);

            for (AuthorizationProcessing authorizationProcessing : AuthorizationProcessing.values()) {
                if (authorizationProcessing.code == ap) {
                    possibleAuthorizationProcessing = authorizationProcessing;
                    break;
                }
            }
            if (possibleAuthorizationProcessing == null) {
                throw new UnsupportedOperationException("Service Code is not supported: " + ap);
            }
        } catch (UnsupportedOperationException ignored) {
        }

        ServiceRestriction possibleServiceRestriction = null;
        try {
            char sr = serviceCodeTag.charAt(2);
            for (ServiceRestriction serviceRestriction : ServiceRestriction.values()) {
                if (serviceRestriction.code == sr) {
                    possibleServiceRestriction = serviceRestriction;
                    break;
                }
            }
            if (possibleServiceRestriction == null) {
                throw new UnsupportedOperationException("Service Code is not supported: " + sr);
            }
        } catch (UnsupportedOperationException ignored) {
        }

        // Characters after the third are never read, so "2011" parses the same as "201".
        return new ServiceCode(possibleInterchangeRule, possibleAuthorizationProcessing, possibleServiceRestriction);
    }

    public ServiceCode(InterchangeRule interchangeRule, AuthorizationProcessing authorizationProcessing, ServiceRestriction serviceRestriction) {
        this.interchangeRule = interchangeRule;
        this.authorizationProcessing = authorizationProcessing;
        this.serviceRestriction = serviceRestriction;
    }

    public boolean isCardRequireCardHolderVerification() {
        // If any part was unrecognised the answer is false, even when the restriction alone would
        // qualify. For example, "806" gives false because '8' matches no interchange rule.
        if (interchangeRule != null && authorizationProcessing != null && serviceRestriction != null) {
            // Restriction codes '0', '3', '5', '6' and '7' (PIN required or PIN where feasible)
            // return true; every other restriction falls through to false.
            switch (serviceRestriction) {
                case NO_RESTRICTIONS_USE_PIN_WHERE_FEASIBLE:
                case NO_RESTRICTIONS_PIN_REQUIRED:
                case ATM_ONLY_PIN_REQUIRED:
                case GOODS_AND_SERVICES_ONLY_PIN_REQUIRED:
                case GOODS_AND_SERVICES_ONLY_USE_PIN_WHERE_FEASIBLE:
                    return true;
            }
        }
        return false;
    }

    public boolean isSupportICC() {
        if (interchangeRule != null && authorizationProcessing != null && serviceRestriction != null) {
            // Only interchange codes '2' and '6' return true.
            switch (interchangeRule) {
                case INTERNATIONAL_INTERCHANGE_USE_IC_WHERE_FEASIBLE:
                case NATIONAL_INTERCHANGE_ONLY_EXCEPT_BILATERAL_AGREEMENT_USE_IC_WHERE_FEASIBLE:
                    return true;
            }
        }
        return false;
    }

    /**
     * code is matched against the first character; '3', '4' and '8' have no constant, so they
     * leave this part null.
     */
    public enum InterchangeRule {
        INTERNATIONAL_INTERCHANGE_OK('1'),
        INTERNATIONAL_INTERCHANGE_USE_IC_WHERE_FEASIBLE('2'),
        NATIONAL_INTERCHANGE_ONLY_EXCEPT_UNDER_BILATERAL_AGREEMENT('5'),
        NATIONAL_INTERCHANGE_ONLY_EXCEPT_BILATERAL_AGREEMENT_USE_IC_WHERE_FEASIBLE('6'),
        NO_INTERCHANGE_EXCEPT_UNDER_BILATERAL_AGREEMENT('7'),
        TEST('9');

        public char code;

        InterchangeRule(char code) {
            this.code = code;
        }
    }

    /**
     * code is matched against the second character; only '0', '2' and '4' are recognised.
     */
    public enum AuthorizationProcessing {
        NORMAL('0'),
        VIA_ONLINE_MEANS('2'),
        VIA_ONLINE_MEANS_EXCEPT_UNDER_BILATERAL_AGREEMENT('4');

        public char code;

        AuthorizationProcessing(char code) {
            this.code = code;
        }
    }

    /**
     * code is matched against the third character; '8' and '9' have no constant.
     */
    public enum ServiceRestriction {
        NO_RESTRICTIONS_PIN_REQUIRED('0'),
        NO_RESTRICTIONS('1'),
        GOODS_AND_SERVICES_ONLY('2'),
        ATM_ONLY_PIN_REQUIRED('3'),
        CASH_ONLY('4'),
        GOODS_AND_SERVICES_ONLY_PIN_REQUIRED('5'),
        NO_RESTRICTIONS_USE_PIN_WHERE_FEASIBLE('6'),
        GOODS_AND_SERVICES_ONLY_USE_PIN_WHERE_FEASIBLE('7');

        public char code;

        ServiceRestriction(char code) {
            this.code = code;
        }
    }
}
