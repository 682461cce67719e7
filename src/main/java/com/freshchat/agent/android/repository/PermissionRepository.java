/*
 * Answers role-based access questions for the signed-in agent. It decides whether the agent may
 * read, reopen, resolve, reply to or assign a conversation, and which agents and groups it may
 * assign to. The agent's rules are flattened into a map from resource to action to RuleGroup,
 * which the singleton keeps until clearCache drops the instance. Each query does its lookups on
 * the network IO executor and returns LiveData that receives a posted value, so callers observe
 * rather than read a return value. The assignment and reply queries first resolve canPerform's
 * Boolean, then read the cached rules again to pick clause scopes or abilities.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AppExecutors;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.rbac.AssignmentCapabilities;
import com.freshchat.agent.android.model.rbac.Rbac.Ability;
import com.freshchat.agent.android.model.rbac.Rbac.Action;
import com.freshchat.agent.android.model.rbac.Rbac.Resource;
import com.freshchat.agent.android.model.rbac.Rbac.Rule;
import com.freshchat.agent.android.model.rbac.Rbac.Scope;
import com.freshchat.agent.android.model.rbac.ReplyCapabilities;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CombinedLiveData;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.GroupManager;
import com.freshchat.agent.android.util.helper.UserCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.freshchat.agent.android.model.rbac.Rbac.Ability.CAN_SEND_CANNED_RESPONSE;
import static com.freshchat.agent.android.model.rbac.Rbac.Ability.CAN_SEND_FAQ;
import static com.freshchat.agent.android.model.rbac.Rbac.Ability.CAN_SEND_FILE;
import static com.freshchat.agent.android.model.rbac.Rbac.Ability.CAN_SEND_IMAGE;
import static com.freshchat.agent.android.model.rbac.Rbac.Action.READ;
import static com.freshchat.agent.android.model.rbac.Rbac.Action.REOPEN;
import static com.freshchat.agent.android.model.rbac.Rbac.Action.REPLY;
import static com.freshchat.agent.android.model.rbac.Rbac.Action.REPLY_PRIVATE;
import static com.freshchat.agent.android.model.rbac.Rbac.Action.RESOLVE;
import static com.freshchat.agent.android.model.rbac.Rbac.Resource.AGENTS;
import static com.freshchat.agent.android.model.rbac.Rbac.Resource.CONVERSATION;
import static com.freshchat.agent.android.model.rbac.Rbac.Resource.GROUPS;

public class PermissionRepository extends BaseRepository {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PermissionRepository instance;
    /**
     * Cache filled by loadRules on worker threads, holding one RuleGroup per action for each
     * resource; null or empty means it is rebuilt on the next access.
     */
    private Map<Resource, Map<Action, RuleGroup>> rulesByResource;

    private PermissionRepository(Context appContext) {
        super(appContext);
    }

    /**
     * Lazily creates the shared repository. The context is used only on the first call; later
     * calls return the same instance whatever context they pass, until clearCache sets it back to
     * null.
     */
    public static PermissionRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionRepository.class) {
                if (instance == null) {
                    instance = new PermissionRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Turns one permission outcome into reply settings. A null canReply means that check has not
     * answered yet, and it yields null so the caller keeps waiting. For a bot conversation the
     * public REPLY action is forced to false, while REPLY_PRIVATE keeps its value. When reply is
     * allowed, the attachment flags come from the abilities of the CONVERSATION rule group for the
     * same action, and canned responses are also refused on bot conversations. With no such rule
     * group or abilities, those flags are not set here.
     */
    private ReplyCapabilities.Settings buildReplySettings(Action action, Boolean canReply,
                                                          Map<Resource, Map<Action, RuleGroup>> rulesByResource,
                                                          boolean isBotConversation) {
        if (canReply == null) return null;
        ReplyCapabilities.Settings settings = new ReplyCapabilities.Settings();
        if (isBotConversation && action == REPLY) {
            canReply = false;
        }
        settings.setCanReply(canReply);
        if (canReply) {
            Map<Action, RuleGroup> ruleGroups = rulesByResource.get(CONVERSATION);
            if (CollectionUtils.isNotEmptyMap(ruleGroups)) {
                RuleGroup ruleGroup = ruleGroups.get(action);
                if (ruleGroup != null && ruleGroup.abilities != null) {
                    settings.setCanSendImage(ruleGroup.abilities.contains(CAN_SEND_IMAGE));
                    settings.setCanSendCannedResponse(!isBotConversation && ruleGroup.abilities.contains(CAN_SEND_CANNED_RESPONSE));
                    settings.setCanSendFaq(ruleGroup.abilities.contains(CAN_SEND_FAQ));
                    settings.setCanSendFile(ruleGroup.abilities.contains(CAN_SEND_FILE));
                }
            }
        }
        return settings;
    }

    /**
     * Runs loadRules on the network IO executor and posts its map once, so the first call, which
     * may build the map from the agent, stays off the caller's thread.
     */
    private LiveData<Map<Resource, Map<Action, RuleGroup>>> loadRulesLive() {
        final MutableLiveData<Map<Resource, Map<Action, RuleGroup>>> result = new MutableLiveData<>();
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(loadRules());
            }
        });
        return result;
    }

    // Returns the cached rules, rebuilding them from the agent while the cache is empty.
    private Map<Resource, Map<Action, RuleGroup>> loadRules() {
        if (CollectionUtils.isNotEmptyMap(rulesByResource)) {
            return rulesByResource;
        }
        Agent agent = AgentState.getInstance().getAgent();
        List<Rule> rules = agent != null ? agent.getRbacRules() : null;
        // An empty map is stored when there is no agent or it has no rules, but only a non-empty
        // map counts as cached, so the next call reads the agent again. A non-empty map is kept
        // until clearCache.
        return !CollectionUtils.isEmptyCollection(rules) ?
                (rulesByResource = buildRuleMap(rules)) : (rulesByResource = new HashMap<>());
    }

    /**
     * Groups the rules by resource and then by action, skipping any rule that lacks a resource,
     * action or scope. When two rules share a resource and action, the later one in the list
     * replaces the earlier one's RuleGroup. Each RuleGroup keeps the rule's scope, abilities and
     * clauses. The clauses are what getAssignableAgents and getAssignableGroups search for their
     * AGENTS or GROUPS sub-rule.
     */
    private Map<Resource, Map<Action, RuleGroup>> buildRuleMap(List<Rule> rules) {
        Map<Resource, Map<Action, RuleGroup>> rulesByResource = new HashMap<>();
        if (CollectionUtils.isEmptyCollection(rules)) {
            return rulesByResource;
        }
        for (Rule rule : rules) {
            if (rule.getResource() == null || rule.getAction() == null || rule.getScope() == null) {
                continue;
            }
            Map<Action, RuleGroup> ruleGroup = rulesByResource.get(rule.getResource());
            if (ruleGroup == null) {
                ruleGroup = new HashMap<>();
            }
            ruleGroup.put(rule.getAction(), new RuleGroup(rule.getScope(), rule.getAbilities(), rule.getClauses()));
            // Putting the inner map back matters only for a new resource; for an existing one it
            // stores the same map again.
            rulesByResource.put(rule.getResource(), ruleGroup);
        }
        return rulesByResource;
    }

    /**
     * Decides whether the agent may perform action on resource for a conversation assigned to
     * agentId within groupId, and posts one Boolean. It waits for the rules from loadRulesLive and
     * then reads the scope of the matching RuleGroup. ME allows only when agentId is the agent's
     * own user id. GROUP allows that case too, or when the agent's user id is a member of groupId.
     * GLOBAL always allows. Any other scope, a missing rule or scope, or no loaded agent refuses.
     */
    private LiveData<Boolean> canPerform(Resource resource, Action action, long agentId, long groupId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        final LiveData<Map<Resource, Map<Action, RuleGroup>>> source = loadRulesLive();
        LiveDataUtils.observeForeverSafely(source, new Observer<Map<Resource, Map<Action, RuleGroup>>>() {
            @Override
            public void onChanged(@Nullable final Map<Resource, Map<Action, RuleGroup>> rulesByResource) {
                // The observer is removed on its first value, so it does not outlive this single
                // answer.
                LiveDataUtils.removeObserverSafely(source, this);
                // Without any rules a loaded agent is not restricted.
                if (CollectionUtils.isEmptyMap(rulesByResource)) {
                    result.postValue(AgentState.getInstance().getAgent() != null);
                } else {
                    // The scope decision, including the group fetch from GroupManager, runs on the
                    // network IO executor instead of inside the observer callback.
                    AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<Action, RuleGroup> ruleGroups = rulesByResource.get(resource);
                            Agent agent = AgentState.getInstance().getAgent();
                            if (agent == null || ruleGroups == null ||
                                    ruleGroups.get(action) == null || ruleGroups.get(action).scope == null) {
                                result.postValue(false);
                                return;
                            }
                            // Compares the conversation's assignee with the agent's own user id;
                            // this settles ME at once and short-cuts GROUP.
                            boolean isAssignedToSelf = agentId == agent.getUserId();
                            Scope scope = ruleGroups.get(action).scope;
                            switch (scope.getType()) {
                                case ME:
                                    result.postValue(isAssignedToSelf);
                                    break;
                                // Example: agent user id 7, and a conversation assigned to 3 in
                                // group 12 whose members are 5 and 7. The agent is not
                                // self-assigned, but 7 is a member, so the result is true. If
                                // group 12 is not found or has no members, the result is false.
                                case GROUP:
                                    if (isAssignedToSelf) {
                                        result.postValue(true);
                                        break;
                                    }
                                    Group group = GroupManager.getInstance().getGroup(groupId);
                                    if (group != null && !CollectionUtils.isEmptyCollection(group.getUserIds())) {
                                        result.postValue(group.getUserIds().contains(agent.getUserId()));
                                    } else {
                                        result.postValue(false);
                                    }
                                    break;
                                case GLOBAL:
                                    result.postValue(true);
                                    break;
                                default:
                                    result.postValue(false);
                                    break;
                            }
                        }
                    });
                }
            }
        });
        return result;
    }

    /**
     * Wraps canPerform for a conversation-level action. A null conversation is refused, and a bot
     * conversation may never be resolved or reopened whatever the rules say. Both refusals are
     * posted straight away without reading the rules. Otherwise the conversation's assignee and
     * group feed canPerform.
     */
    private LiveData<Boolean> checkConversationAction(Action action, Conversation conversation) {
        if (conversation == null) {
            MutableLiveData<Boolean> result = new MutableLiveData<>();
            result.postValue(false);
            return result;
        } else if ((action == RESOLVE || action == REOPEN) && conversation.isBotConversation()) {
            MutableLiveData<Boolean> result = new MutableLiveData<>();
            result.postValue(false);
            return result;
        } else {
            return canPerform(CONVERSATION, action, conversation.getAssignedTo(), conversation.getGroupId());
        }
    }

    /**
     * Lists the users that a conversation assigned to agentId in groupId may be assigned to,
     * sorted by name. canPerform for ASSIGN_AGENT must allow it first, and then the AGENTS clause
     * of the ASSIGN_AGENT rule sets the reach. A refusal, no agent, a missing rule or clause, or
     * an empty visible-user cache each post an empty list rather than null.
     */
    @WorkerThread
    public LiveData<List<User>> getAssignableAgents(final long agentId, final long groupId, boolean hasAssignAgent) {
        MutableLiveData<List<User>> result = new MutableLiveData<>();
        LiveData<Boolean> source = canPerform(CONVERSATION, Action.ASSIGN_AGENT, agentId, groupId);
        LiveDataUtils.observeForeverSafely(source, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean allow) {
                // A null value is skipped without removing the observer, so the method keeps
                // waiting for a real answer.
                if (allow == null) return;
                LiveDataUtils.removeObserverSafely(source, this);
                AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<Resource, Map<Action, RuleGroup>> ruleGroupMap = loadRules();
                        Collection<User> agents = UserCache.getInstance().getVisibleUsers();
                        Agent agent = AgentState.getInstance().getAgent();
                        // The ASSIGN_AGENT rule is looked up again because canPerform returns only
                        // a Boolean; loadRules serves the cached map.
                        if (!allow || agent == null || ruleGroupMap.get(CONVERSATION) == null ||
                                ruleGroupMap.get(CONVERSATION).get(Action.ASSIGN_AGENT) == null ||
                                CollectionUtils.isEmptyCollection(agents)) {
                            result.postValue(new ArrayList<User>());
                            return;
                        }
                        User agentUser = UserCache.getInstance().getUser(agent.getUserId());
                        // groupId is the conversation's group; when it is not found, no group
                        // filter is applied below.
                        Group assignableGroup = GroupManager.getInstance().getGroup(groupId);
                        RuleGroup ruleGroup = ruleGroupMap.get(CONVERSATION).get(Action.ASSIGN_AGENT);
                        Rule targetRule = null;
                        // Only the first clause whose resource is AGENTS is used; an ASSIGN_AGENT
                        // rule without one yields an empty list.
                        if (CollectionUtils.isNotEmptyCollection(ruleGroup.rules)) {
                            for (Rule rule : ruleGroup.rules) {
                                if (rule.getResource() == AGENTS) {
                                    targetRule = rule;
                                    break;
                                }
                            }
                        }
                        if (targetRule == null || targetRule.getScope() == null) {
                            result.postValue(new ArrayList<User>());
                            return;
                        }
                        List<User> assignableAgents = new ArrayList<>();
                        // When hasAssignAgent is passed, the clause scope is ignored and at most
                        // the agent itself is offered. It is offered only if the target group is
                        // not found or lists the agent as a member.
                        if (hasAssignAgent) {
                            if (agentUser != null) {
                                if (assignableGroup == null) {
                                    assignableAgents.add(agentUser);
                                } else if (CollectionUtils.isNotEmptyCollection(assignableGroup.getUserIds()) &&
                                        assignableGroup.getUserIds().contains(agentUser.getId())) {
                                    assignableAgents.add(agentUser);
                                }
                            }
                        } else {
                            switch (targetRule.getScope().getType()) {
                                case ME:
                                    if (agentUser != null) {
                                        if (assignableGroup == null) {
                                            assignableAgents.add(agentUser);
                                        } else if (CollectionUtils.isNotEmptyCollection(assignableGroup.getUserIds()) &&
                                                assignableGroup.getUserIds().contains(agentUser.getId())) {
                                            assignableAgents.add(agentUser);
                                        }
                                    }
                                    break;
                                // The reach is the union of the members of every selectable group
                                // that contains the agent, and a found target group narrows it to
                                // its own members. Example: selectable groups {1,2,7} and {3,4},
                                // agent 7, target group {2,3}. The ids are {1,2,7}, so only user 2
                                // is added. The set keeps ids unique when groups overlap.
                                case GROUP:
                                    Collection<Group> selectableGroups = GroupManager.getInstance().getSelectableGroups();
                                    if (CollectionUtils.isEmptyCollection(selectableGroups)) {
                                        break;
                                    }
                                    Set<Long> ids = new HashSet<>();
                                    for (Group group : selectableGroups) {
                                        if (group != null && CollectionUtils.isNotEmptyCollection(group.getUserIds()) &&
                                                group.getUserIds().contains(agent.getUserId())) {
                                            ids.addAll(group.getUserIds());
                                        }
                                    }
                                    if (CollectionUtils.isEmptyCollection(ids)) {
                                        break;
                                    }
                                    if (assignableGroup == null) {
                                        for (Long id : ids) {
                                            User user = UserCache.getInstance().getUser(id);
                                            if (user != null) {
                                                assignableAgents.add(user);
                                            }
                                        }
                                    } else if (CollectionUtils.isNotEmptyCollection(assignableGroup.getUserIds())) {
                                        for (Long id : assignableGroup.getUserIds()) {
                                            if (ids.contains(id)) {
                                                User user = UserCache.getInstance().getUser(id);
                                                if (user != null) {
                                                    assignableAgents.add(user);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                // Without a target group every visible user is offered; with one,
                                // every member of it that the user cache returns.
                                case GLOBAL:
                                    if (assignableGroup == null) {
                                        assignableAgents.addAll(agents);
                                    } else if (CollectionUtils.isNotEmptyCollection(assignableGroup.getUserIds())) {
                                        for (long id : assignableGroup.getUserIds()) {
                                            User user = UserCache.getInstance().getUser(id);
                                            if (user != null) {
                                                assignableAgents.add(user);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        // Sorted in place with the cache's name comparator before the single post.
                        Collections.sort(assignableAgents, UserCache.nameComparator);
                        result.postValue(assignableAgents);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Lists the groups this agent may assign the conversation to, sorted by GroupManager's
     * comparator. When hasAssignGroup is passed, an empty list is posted at once with no check.
     * Otherwise canPerform for ASSIGN_GROUP must allow it, and the GROUPS clause of the
     * ASSIGN_GROUP rule sets the reach over the selectable groups. A refusal, a missing rule or
     * clause, or no selectable groups give an empty list.
     */
    @WorkerThread
    public LiveData<List<Group>> getAssignableGroups(final long agentId, final long groupId, boolean hasAssignGroup) {
        MutableLiveData<List<Group>> result = new MutableLiveData<>();
        if (hasAssignGroup) {
            result.postValue(new ArrayList<Group>());
            return result;
        }
        final LiveData<Boolean> source = canPerform(CONVERSATION, Action.ASSIGN_GROUP, agentId, groupId);
        LiveDataUtils.observeForeverSafely(source, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean allow) {
                if (allow == null) return;
                LiveDataUtils.removeObserverSafely(source, this);
                AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<Resource, Map<Action, RuleGroup>> ruleGroupMap = loadRules();
                        Collection<Group> groups = GroupManager.getInstance().getSelectableGroups();
                        Agent agent = AgentState.getInstance().getAgent();
                        if (!allow || agent == null || ruleGroupMap.get(CONVERSATION) == null ||
                                ruleGroupMap.get(CONVERSATION).get(Action.ASSIGN_GROUP) == null ||
                                CollectionUtils.isEmptyCollection(groups)) {
                            result.postValue(new ArrayList<Group>());
                            return;
                        }
                        RuleGroup ruleGroup = ruleGroupMap.get(CONVERSATION).get(Action.ASSIGN_GROUP);
                        Rule targetRule = null;
                        if (CollectionUtils.isNotEmptyCollection(ruleGroup.rules)) {
                            for (Rule rule : ruleGroup.rules) {
                                if (rule.getResource() == GROUPS) {
                                    targetRule = rule;
                                    break;
                                }
                            }
                        }
                        if (targetRule == null || targetRule.getScope() == null) {
                            result.postValue(new ArrayList<Group>());
                            return;
                        }
                        List<Group> assignableGroups = new ArrayList<>();
                        // ME and GROUP both limit the list to selectable groups that list the
                        // agent's user id among their members. GLOBAL offers every selectable
                        // group. Any other scope type leaves the list empty.
                        switch (targetRule.getScope().getType()) {
                            case ME:
                            case GROUP:
                                long id = agent.getUserId();
                                for (Group group : groups) {
                                    if (group != null &&
                                            CollectionUtils.isNotEmptyCollection(group.getUserIds()) && group.getUserIds().contains(id)) {
                                        assignableGroups.add(group);
                                    }
                                }
                                break;
                            case GLOBAL:
                                assignableGroups.addAll(groups);
                                break;
                        }
                        Collections.sort(assignableGroups, GroupManager.groupComparator);
                        result.postValue(assignableGroups);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Joins the ASSIGN_AGENT and ASSIGN_GROUP checks into one AssignmentCapabilities. The two
     * values arrive separately, so combine stores each non-null value in its field and returns
     * null until both are known. From then on each call builds a new object from the latest pair.
     */
    @WorkerThread
    public LiveData<AssignmentCapabilities> getAssignmentCapabilities(final long agentId, final long groupId) {
        return new CombinedLiveData<Boolean, Boolean, AssignmentCapabilities>(canPerform(CONVERSATION, Action.ASSIGN_AGENT, agentId, groupId),
                canPerform(CONVERSATION, Action.ASSIGN_GROUP, agentId, groupId)) {
            Boolean assignAgent = null, assignGroup = null;

            @Override
            protected AssignmentCapabilities combine(Boolean hasAssignAgent, Boolean hasAssignGroup) {
                if (hasAssignAgent == null && hasAssignGroup == null) {
                    return null;
                }
                if (hasAssignAgent != null) {
                    assignAgent = hasAssignAgent;
                }
                if (hasAssignGroup != null) {
                    assignGroup = hasAssignGroup;
                }
                if (assignAgent != null && assignGroup != null) {
                    AssignmentCapabilities result = new AssignmentCapabilities();
                    result.setCanAssignToAgent(assignAgent);
                    result.setCanAssignToGroup(assignGroup);
                    return result;
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Builds public and private reply settings from the REPLY and REPLY_PRIVATE checks. When
     * shouldDisableReply is passed, one Settings object with canReply false is shared by both
     * kinds and posted at once, without reading the rules.
     */
    @WorkerThread
    public LiveData<ReplyCapabilities> getReplyCapabilities(
            final long agentId, final long groupId, boolean shouldDisableReply, final boolean isBotConversation, final boolean shouldDisableUpdate) {
        if (shouldDisableReply) {
            final MutableLiveData<ReplyCapabilities> result = new MutableLiveData<>();
            ReplyCapabilities replyCapabilities = new ReplyCapabilities();
            ReplyCapabilities.Settings settings = new ReplyCapabilities.Settings();
            settings.setCanReply(false);
            replyCapabilities.setPrivateReplySettings(settings);
            replyCapabilities.setReplySettings(settings);
            replyCapabilities.setShouldDisableUpdate(shouldDisableUpdate);
            result.postValue(replyCapabilities);
            return result;
        }
        return new CombinedLiveData<Boolean, Boolean, ReplyCapabilities>(
                canPerform(CONVERSATION, REPLY, agentId, groupId),
                canPerform(CONVERSATION, REPLY_PRIVATE, agentId, groupId)) {
            // The rules are read once, on the first combine that has a value, and reused for later
            // updates.
            Map<Resource, Map<Action, RuleGroup>> rulesByResource;
            // One ReplyCapabilities is reused across calls, so a side that has answered keeps its
            // settings while the other side is still null.
            ReplyCapabilities replyCapabilities = new ReplyCapabilities();

            @Override
            protected ReplyCapabilities combine(Boolean hasReply, Boolean hasPrivateReply) {
                if (hasReply == null && hasPrivateReply == null) {
                    return null;
                }
                if (rulesByResource == null) rulesByResource = loadRules();
                // With shouldDisableUpdate the public reply becomes false even before its check
                // answers, so only the private check must arrive before a result is returned.
                if (shouldDisableUpdate) {
                    hasReply = false;
                    replyCapabilities.setShouldDisableUpdate(true);
                }
                ReplyCapabilities.Settings replySettings = buildReplySettings(REPLY, hasReply, rulesByResource, isBotConversation);
                ReplyCapabilities.Settings privateReplySettings = buildReplySettings(REPLY_PRIVATE, hasPrivateReply, rulesByResource, isBotConversation);
                if (replySettings != null) {
                    replyCapabilities.setReplySettings(replySettings);
                }
                if (privateReplySettings != null) {
                    replyCapabilities.setPrivateReplySettings(privateReplySettings);
                }
                // Returns the object only once both kinds of settings are present, and null until
                // then.
                if (replyCapabilities.getPrivateReplySettings() != null && replyCapabilities.getReplySettings() != null) {
                    return replyCapabilities;
                } else {
                    return null;
                }
            }
        };
    }

    public LiveData<Boolean> canRead(Conversation conversation) {
        return checkConversationAction(READ, conversation);
    }

    public LiveData<Boolean> canReopen(Conversation conversation) {
        return checkConversationAction(REOPEN, conversation);
    }

    public LiveData<Boolean> canResolve(Conversation conversation) {
        return checkConversationAction(RESOLVE, conversation);
    }

    /**
     * Posts whether groupId has a usable member. If the group is not found, the answer is whether
     * any visible user exists. A found group needs at least one member that the user cache returns
     * and that is not deactivated. A group with no member ids gives false. Example: with members 4
     * and 9, where 4 is deactivated and 9 is cached and active, the result is true after checking
     * both ids.
     */
    @WorkerThread
    public LiveData<Boolean> hasActiveGroupMembers(final long groupId) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group == null) {
                    Collection<User> agents = UserCache.getInstance().getVisibleUsers();
                    result.postValue(CollectionUtils.isNotEmptyCollection(agents));
                } else if (CollectionUtils.isNotEmptyCollection(group.getUserIds())) {
                    boolean hasMembers = false;
                    for (long id : group.getUserIds()) {
                        User groupMember = UserCache.getInstance().getUser(id);
                        if (groupMember != null && !groupMember.isDeactivated()) {
                            hasMembers = true;
                            break;
                        }
                    }
                    result.postValue(hasMembers);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Posts true when GroupManager has at least one selectable group, and false otherwise.
     */
    @WorkerThread
    public LiveData<Boolean> hasAnyGroups() {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                Collection<Group> groups = GroupManager.getInstance().getSelectableGroups();
                if (CollectionUtils.isNotEmptyCollection(groups)) {
                    result.postValue(true);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Posts whether the rules contain a READ entry for CONVERSATION, whatever its scope. Unlike
     * canPerform, an agent with no rules at all gets false here.
     */
    @WorkerThread
    public LiveData<Boolean> hasReadAccess() {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                Map<Action, RuleGroup> ruleGroupMap = loadRules().get(CONVERSATION);
                result.postValue(ruleGroupMap != null && ruleGroupMap.containsKey(READ));
            }
        });
        return result;
    }

    /**
     * Drops the singleton, and with it the cached rule map, so the next getInstance builds a new
     * repository that reads the agent's rules again.
     */
    @Override
    protected boolean clearCache() {
        instance = null;
        return true;
    }

    /**
     * Holds what one rule allows for a resource and action: the scope read by canPerform, the
     * abilities read by buildReplySettings, and the clauses searched for AGENTS or GROUPS
     * sub-rules. As a non-static inner class, each instance holds a reference to the repository.
     * Its toString leaves out the clauses.
     */
    private class RuleGroup {
        private Scope scope;
        private Set<Ability> abilities;
        private List<Rule> rules;

        private RuleGroup(Scope scope, Set<Ability> abilities, List<Rule> rules) {
            this.scope = scope;
            this.abilities = abilities;
            this.rules = rules;
        }

        @Override
        public String toString() {
            return "RestructuredRule{" +
                    "scope=" + scope +
                    ", abilities=" + abilities +
                    '}';
        }
    }
}
