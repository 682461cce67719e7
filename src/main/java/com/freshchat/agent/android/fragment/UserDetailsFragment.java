/*
 * Shows the profile user's details: property lists filled at view creation, plus Freshdesk ticket
 * and Freshsales sections loaded through the view model's LiveData. The user and conversation come
 * from the host activity, which must implement UserProfileHost. onCreateView binds the views and
 * fills the five property sections, then onViewCreated decides which remote sections to load or
 * hide. Tickets wait until the ticket fields are reported loaded, and the Freshsales details view
 * gets a refresh callback that fetches lead data and adds it to the view model.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import callbacks.ActionCallback;
import callbacks.UserProfileHost;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.model.DeviceProperty;
import com.freshchat.agent.android.model.FreshchatProperty;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.freshsales.FCFSDetails;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.FreshSalesViewFactory;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.TicketActions;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.UserProfileViewModel;

import app.analytics2.EventTracker;

import java.net.URL;
import java.util.List;

import transition.TransitionHelper;

public class UserDetailsFragment extends ViewModelFragment<UserProfileViewModel> {

  /**
   * Each property container holds a propertiesContainer, a propertiesTitleTextView and a
   * dividerView that populateProperties fills.
   */
  @BindView(R.id.usagePropertiesContainerView) View usagePropertiesContainerView;
  @BindView(R.id.userPropertiesContainerView) View userPropertiesContainerView;
  @BindView(R.id.androidDevicePropertiesContainerView) View androidDevicePropertiesContainerView;
  @BindView(R.id.iosDevicePropertiesContainerView) View iosDevicePropertiesContainerView;
  @BindView(R.id.webDevicePropertiesContainerView) View webDevicePropertiesContainerView;
  @BindView(R.id.freshsalesDetailsContainer) FrameLayout freshsalesDetailsContainer;
  @BindView(R.id.freshdeskDetailsContainer) FrameLayout freshdeskDetailsContainer;
  private Unbinder unbinder;
  /**
   * Handed to the Freshsales details view; on action it fetches lead data for the profile user and
   * conversation and adds it only on a success that carries data, ignoring errors and loading
   * states.
   */
  private ActionCallback userRefreshListener = new ActionCallback() {
    @Override
    public void onAction() {
      User user = getUserProfileHost().getProfileUser();
      if (user != null) {
        LiveDataUtils.observeLiveData(
            UserDetailsFragment.this,
            getViewModel().fetchLeadData(user.getId(), getUserProfileHost().getConversationId()),
            new Observer<Resource<com.google.gson.JsonObject>>() {
              @Override
              public void onChanged(Resource<com.google.gson.JsonObject> resource) {
                if ((resource != null) && (resource.status != Status.ERROR)) {
                  if (resource.status == Status.SUCCESS && resource.data != null) {
                    getViewModel().addLead(resource.data);
                  }
                }
              }
            });
      }
    }
  };

  private UserProfileHost getUserProfileHost() {
    // Any other host activity makes this cast throw ClassCastException.
    return (UserProfileHost) getActivity();
  }

  private void populateProperties(String title, View targetView, User user, List<? extends FreshchatProperty> allProperties, boolean showDivider) {
    // Inflates one key/value row per property into the section; an empty list adds nothing and
    // leaves the section's title, divider and visibility as laid out.
    ViewGroup propertiesContainer = targetView.findViewById(R.id.propertiesContainer);
    if (CollectionUtils.isNotEmptyCollection(allProperties)) {
      for (FreshchatProperty property : allProperties) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fc_layout_user_details_list_item, propertiesContainer, false);
        String propertyKey = property.getKey();
        String propertyValue = property.getValue();
        // For the Created and Last seen keys the value comes from the user's own timestamps rather
        // than the property, and the key is swapped for a localized label.
        if ("Created".equals(propertyKey) || "Last seen".equals(propertyKey)) {
          try {
            if ("Last seen".equals(propertyKey)) {
              propertyValue = DateUtils.formatFullDateTime(user.getLastSeenMillis());
            } else if ("Created".equals(propertyKey)) {
              propertyValue = DateUtils.formatFullDateTime(user.getCreatedMillis());
            } else {
              long millis = Long.parseLong(propertyValue);
              propertyValue = DateUtils.formatFullDateTime(millis);
            }

          } catch (Exception e) {
            // On a formatting failure the raw property value is kept and the error is only logged.
            AppLogger.logError("HOTLINE", "Error while converting time from user meta time");
          }
          if ("Created".equals(propertyKey)) {
            propertyKey = getString(R.string.freshchat_user_created);
          } else if ("Last seen".equals(propertyKey)) {
            propertyKey = getString(R.string.freshchat_session_last_seen);
          }
        }
        ((TextView) itemView.findViewById(R.id.keyView)).setText(propertyKey);
        ((TextView) itemView.findViewById(R.id.valueView)).setText(propertyValue);
        propertiesContainer.addView(itemView);
      }
      ((TextView) targetView.findViewById(R.id.propertiesTitleTextView)).setText(title);
      // The title and visibility are set only when the list had at least one property.
      targetView.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the divider's space, unlike GONE.
      targetView.findViewById(R.id.dividerView).setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private void populateAllSections() {
    User user = getUserProfileHost().getProfileUser();
    // Without a user no section is filled.
    if (user == null) {
      return;
    }
    populateProperties(getString(R.string.freshchat_tab_properties_usage), usagePropertiesContainerView, user, user.getUsageProperties(), true);
    populateProperties(getString(R.string.freshchat_tab_properties_user), userPropertiesContainerView, user, user.getUserProperties(), true);
    // Device sections first turn each platform's meta map into properties.
    populateProperties(getString(R.string.freshchat_tab_properties_android), androidDevicePropertiesContainerView, user, DeviceProperty.fromMap(user.getDeviceAndroidMeta()), true);
    populateProperties(getString(R.string.freshchat_tab_properties_ios), iosDevicePropertiesContainerView, user, DeviceProperty.fromMap(user.getDeviceIosMeta()), true);
    // The web section is last, so it alone hides its divider.
    populateProperties(getString(R.string.freshchat_tab_properties_web), webDevicePropertiesContainerView, user, DeviceProperty.fromMap(user.getDeviceWebMeta()), false);
  }

  @Override
  protected Class<UserProfileViewModel> getViewModelClass() {
    return UserProfileViewModel.class;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fc_layout_user_details, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Filled right after binding, because the sections write into the bound views.
    populateAllSections();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
      // Nulled so onDestroy does not unbind again; a second unbind throws in the binding class.
      unbinder = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      // Reached only when onDestroyView did not already clear the unbinder.
      unbinder.unbind();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    User user = getUserProfileHost().getProfileUser();
    if (user != null) {
      // Each remote section loads only when the view model allows it, otherwise its container is
      // hidden; with no user both stay as laid out.
      if (getViewModel().hasPendingTickets()) {
        loadFreshdeskTickets();
      } else {
        ViewUtils.hide(freshdeskDetailsContainer);
      }
      if (getViewModel().isFreshSalesEnabled()) {
        loadFreshsalesDetails(user.getId());
      } else {
        ViewUtils.hide(freshsalesDetailsContainer);
      }
    }
  }

  public void loadFreshsalesDetails(long userId) {
    // A placeholder with loading text fills the container until details arrive; a null placeholder
    // leaves the container as it is.
    View placeHolderView = FreshSalesViewFactory.createPlaceholderView(getContext(), freshsalesDetailsContainer);
    if (placeHolderView != null) {
      TextView tv = placeHolderView.findViewById(R.id.freshsales_user_search_status);
      tv.setText(R.string.freshsales_loading_user_progress);
      freshsalesDetailsContainer.removeAllViews();
      freshsalesDetailsContainer.addView(placeHolderView);
    }
    // Loading is started before observing, and null emissions are skipped.
    getViewModel().loadFcfsDetails(userId);
    LiveDataUtils.observeLiveData(this, getViewModel().getFcfsDetails(), new Observer<FCFSDetails>() {
      @Override
      public void onChanged(FCFSDetails details) {
        if (details == null) {
          return;
        }
        // The refresh callback goes into the details view, so that view can trigger a lead
        // refetch; a null view hides the container.
        final View rootView = FreshSalesViewFactory.inflateDetailsView(getContext(), freshsalesDetailsContainer, details, userRefreshListener);
        // Populate data
        if (rootView != null) {
          // Animates the swap from placeholder to details.
          TransitionHelper.beginDelayedTransition(freshsalesDetailsContainer);
          freshsalesDetailsContainer.removeAllViews();
          freshsalesDetailsContainer.addView(rootView);
          ViewUtils.show(freshsalesDetailsContainer);
        } else {
          ViewUtils.hide(freshsalesDetailsContainer);
        }
      }
    });
  }

  public void loadFreshdeskTickets() {
    // Shows a fetching placeholder first, then hides the container if there is no user.
    View placeHolderView = FreshSalesViewFactory.createPlaceholderView(getContext(), freshsalesDetailsContainer);
    if (placeHolderView != null) {
      TextView tv = placeHolderView.findViewById(R.id.freshsales_user_search_status);
      tv.setText(R.string.freshdesk_fetching_tickets_info);
      freshdeskDetailsContainer.removeAllViews();
      freshdeskDetailsContainer.addView(placeHolderView);
    }
    User user = getUserProfileHost().getProfileUser();
    if (user == null) {
      ViewUtils.hide(freshdeskDetailsContainer);
      return;
    }
    // Two stages: wait until ticket fields report loaded, then observe the tickets; both observers
    // are tied to the view lifecycle owner.
    LiveDataUtils.observeLiveData(getViewLifecycleOwner(), getViewModel().observeTicketFieldsLoaded(), new Observer<Boolean>() {
      // Guards against adding a second ticket observer when the flag emits true again.
      private boolean ticketsObserved;

      @Override
      public void onChanged(Boolean ticketFieldsFetched) {
        if (ticketFieldsFetched != null && ticketFieldsFetched && !ticketsObserved) {
          ticketsObserved = true;
          // The fragment's view lifecycle is passed as owner here.
          LiveDataUtils.observeLiveData(getViewLifecycleOwner(), getViewModel().getTickets2(user.getId()), new Observer<Resource<List<Ticket>>>() {
            @Override
            public void onChanged(Resource<List<Ticket>> resource) {
              // A null or loading state keeps the placeholder, while an error hides the whole
              // section.
              if (resource == null || resource.status == Status.LOADING) {
                return;
              }
              if (resource.status == Status.ERROR) {
                ViewUtils.hide(freshdeskDetailsContainer);
                return;
              }
              List<Ticket> tickets = resource.data;
              View view = TicketActions.createTicketListView(getContext(), tickets, getViewModel(),
                  (int) RemoteConfigProvider.getMaxCountOfRecentFdTickets(), new TicketActions.OnTicketClickListener() {
                    @Override
                    public void onViewTicketsClick(long customerId) {
                      EventTracker.logViewTicketsInHelpdesk(getContext());
                      URL customerURL = getViewModel().buildTicketUrl(customerId);
                      // A null URL means nothing opens.
                      if (customerURL == null) {
                        return;
                      }
                      UiHelper.openCustomTab(getContext(), customerURL.toString());
                    }

                    @Override
                    public void onCreateTicketClick() {
                      EventTracker.logUserProfileCreateTicket(getContext());
                      // Ticket creation is delegated to the host activity.
                      getUserProfileHost().createTicket();
                    }

                    @Override
                    public void onTicketClick(Ticket ticket) {
                      EventTracker.logRecentTicketSelected(getContext());
                      URL attachmentURL = getViewModel().buildAttachmentUrl(ticket.getId());
                      // Each ticket opens a URL built from its own id; a null URL opens nothing.
                      if (attachmentURL == null) {
                        return;
                      }
                      UiHelper.openCustomTab(getContext(), attachmentURL.toString());
                    }
                  });
              // The ticket list replaces the placeholder.
              freshdeskDetailsContainer.removeAllViews();
              freshdeskDetailsContainer.addView(view);
            }
          });
        }
      }
    });
  }
}
