/*
 * Defines the vocabulary of a permission rule: enums for actions, resources, sending abilities and
 * scope types, plus the Scope and Rule holders. A Rule ties a Resource and an Action to a Scope,
 * and it may carry nested Rule clauses and a set of Abilities. Scope and Rule expose only getters,
 * so no method shown here fills their fields.
 */
package com.freshchat.agent.android.model.rbac;

import java.util.List;
import java.util.Set;

public class Rbac {
    public enum Action {
        READ, REPLY, REPLY_PRIVATE, ASSIGN_GROUP, ASSIGN_AGENT, RESOLVE, REOPEN
    }

    public enum Resource {
        CONVERSATION, GROUPS, AGENTS
    }

    public enum Ability {
        CAN_SEND_IMAGE, CAN_SEND_FILE, CAN_SEND_FAQ, CAN_SEND_CANNED_RESPONSE
    }

    public enum Type {
        GLOBAL, GROUP, ME
    }

    /**
     * Scope and Rule are inner, non-static classes, so each instance is tied to an enclosing Rbac
     * instance.
     */
    public class Scope {
        private Type type;

        public Type getType() {
            return type;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("Scope{").append("type=").append(type).append('}').toString();
        }
    }

    public class Rule {
        private Resource resource;
        private Action action;
        private Scope scope;
        /**
         * Rules nest through this list, so Rule.toString recurses into each clause's own toString,
         * and a Scope prints through Scope.toString.
         */
        private List<Rule> clauses;
        private Set<Ability> abilities;

        public Set<Ability> getAbilities() {
            return abilities;
        }

        public Action getAction() {
            return action;
        }

        public List<Rule> getClauses() {
            return clauses;
        }

        public Resource getResource() {
            return resource;
        }

        public Scope getScope() {
            return scope;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("Rule{")
                    .append("resource=")
                    .append(resource)
                    .append(", action=")
                    .append(action)
                    .append(", scope=")
                    .append(scope)
                    .append(", clauses=")
                    .append(clauses)
                    .append(", abilities=")
                    .append(abilities)
                    .append('}')
                    .toString();
        }
    }
}
