/*
 * Builds a ticket form from fields supplied by the server and submits it for a conversation.
 * createIntent packs the conversation details and two property JSON strings into extras. onCreate
 * reads them, binds views, gets the view model and observes the field list; on success it builds
 * one view per field and fills two LinkedHashMaps keyed by field name, one of views and one of
 * field models. Changing the group field reloads the agent field's choices. The create menu item
 * runs submitTicket, which validates every field, then finishes with RESULT_OK on success or marks
 * the fields named in the error JSON.
 */
package com.freshchat.agent.android.freshdesk;

import app.form.model.FormFieldViewModel;
import app.form.model.SingleChoiceFieldViewModel;
import app.hotline.network.Resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import form.FieldViewFactory;
import app.form.type.DefaultField;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.freshdesk.form.fields.FormFieldView;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.freshdesk.model.TicketCreationResponse;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateTicketActivity extends BaseActivity {

  private CreateTicketViewModel viewModel;

  private String userId;
  private ConversationMeta conversationMeta;
  private boolean shouldResolve;
  /**
   * The id JSON is sent with createTicket; the values JSON is sent when loading the fields.
   */
  private String conversationPropertyIdJson, conversationPropertyValuesJson;

  @BindView(R.id.toolbar)
  protected MaterialToolbar toolbar;

  @BindView(R.id.fl_partial_progress_container)
  protected View progressBarContainer;

  @BindView(R.id.field_container)
  protected ViewGroup formFieldContainer;

  /**
   * Null until the first non-empty field list arrives; both maps use the same keys, and formValues
   * is what createTicket receives.
   */
  private Map<String, FormFieldView> formFields;
  private Map<String, FormFieldViewModel> formValues;

  public static Intent createIntent(Context context, String userId, ConversationMeta conversationMeta,
      boolean shouldResolve, String convPropertyIdJson, String convPropertyValJson) {
    Intent intent = new Intent(context, CreateTicketActivity.class);
    // createIntent reads conversationMeta immediately, so it must not be null.
    intent.putExtra("EXTRA_AGENT_NAME", conversationMeta.getAgentName());
    intent.putExtra("EXTRA_GROUP_NAME", conversationMeta.getGroupName());
    intent.putExtra("EXTRA_CONVERSATION_ID", conversationMeta.getConvId());
    intent.putExtra("EXTRA_CONVERSATION_CREATED_MILLIS", conversationMeta.getCreatedTime());
    intent.putExtra("EXTRA_CONVERSATION_USER_ID", userId);
    intent.putExtra("EXTRA_SHOULD_RESOLVE", shouldResolve);
    intent.putExtra("EXTRA_CONV_PROPERTY_WITH_ID_JSON", convPropertyIdJson);
    intent.putExtra("EXTRA_CONV_PROPERTY_WITH_VALUES_JSON", convPropertyValJson);
    return intent;
  }

  private void readIntentExtras() {
    // Without extras every field keeps its default, including a null conversationMeta.
    if (getIntent() == null || getIntent().getExtras() == null) return;
    Bundle bundle = getIntent().getExtras();
    userId = bundle.getString("EXTRA_CONVERSATION_USER_ID");
    // A missing long extra reads as 0.
    conversationMeta  = new ConversationMeta.Builder()
        .setConvId(bundle.getLong("EXTRA_CONVERSATION_ID"))
        .setCreatedTime(bundle.getLong("EXTRA_CONVERSATION_CREATED_MILLIS"))
        .setGroupName(bundle.getString("EXTRA_GROUP_NAME"))
        .setAgentName(bundle.getString("EXTRA_AGENT_NAME"))
        .build();
    shouldResolve = bundle.getBoolean("EXTRA_SHOULD_RESOLVE");
    conversationPropertyIdJson = bundle.getString("EXTRA_CONV_PROPERTY_WITH_ID_JSON");
    conversationPropertyValuesJson = bundle.getString("EXTRA_CONV_PROPERTY_WITH_VALUES_JSON");
  }

  private void initViews() {
    // Binding must come before setupToolbar, which uses the bound toolbar, and runs after
    // setContentView in onCreate.
    ButterKnife.bind(this);
    setupToolbar();
    // The progress view stays up and the container stays empty until the field list arrives.
    ViewUtils.show(progressBarContainer);
    formFieldContainer.removeAllViews();
  }

  private void initViewModel() {
    viewModel = ViewModelProviders.of(this).get(CreateTicketViewModel.class);
  }

  private void observeFormFields() {
    LiveDataUtils.observeLiveData(this,
        viewModel.getTicketFields(userId, conversationMeta, conversationPropertyValuesJson),
        new Observer<Resource<List<TicketField>>>() {
          @Override
          public void onChanged(Resource<List<TicketField>> listResource) {
            if (listResource == null) return;
            switch (listResource.status) {
              case LOADING:
                ViewUtils.show(progressBarContainer);
                break;
              case SUCCESS:
                ViewUtils.hide(progressBarContainer);
                buildFormFields(listResource.data);
                break;
              // An error here also closes the screen with RESULT_CANCELED, as the form cannot be
              // built without fields.
              case ERROR:
                UiHelper.showToastResource(getActivityContext(), R.string.hl_create_ticket_fetch_error_msg);
                setResult(RESULT_CANCELED);
                finish();
                break;
              default:
                break;
            }
          }
        });
  }

  /**
   * Used when the conversation was resolved without a ticket, so no ticket id is shown.
   */
  private void showTicketCreatedAndFinish() {
    UiHelper.showToastResource(getActivityContext(), R.string.hl_ticket_created_success_msg);
    setResult(RESULT_OK);
    finish();
  }

  private void loadAgentsForGroup(String groupId) {
    FormFieldViewModel groupFieldViewModel = formValues.get(DefaultField.GROUP.getName());
    // The agent field's model must be a SingleChoiceFieldViewModel, or this cast throws.
    SingleChoiceFieldViewModel agentFieldViewModel =
        (SingleChoiceFieldViewModel) formValues.get(DefaultField.AGENT_ID.getName());
    LiveDataUtils.observeLiveData(this,
        viewModel.getGroupChoices(groupId, agentFieldViewModel, groupFieldViewModel),
        new Observer<Resource<SingleChoiceFieldViewModel>>() {
          @Override
          public void onChanged(Resource<SingleChoiceFieldViewModel> choiceFieldViewModelResource) {
            // Only emissions carrying data are used; the agent view gets the new model even when
            // the status is ERROR, which then adds a toast.
            if (choiceFieldViewModelResource == null || choiceFieldViewModelResource.data == null)
              return;
            formFields.get(DefaultField.AGENT_ID.getName())
                .setFormFieldModel(choiceFieldViewModelResource.data);
            switch (choiceFieldViewModelResource.status) {
              case ERROR:
                UiHelper.showToastResource(getActivityContext(), R.string.hl_ticket_fetch_agents_error);
                break;
              default:
                break;
            }
          }
        });
  }

  private void showTicketCreatedMessage(Ticket ticket) {
    long ticketId = ticket.getId();
    // Every occurrence of the ticket_id string's text in the message template becomes the numeric
    // id, e.g. 42.
    String message = getString(R.string.hl_ticket_created_msg).replace(getString(R.string.ticket_id), String.valueOf(ticketId));
    UiHelper.showShortToast(getActivityContext(), message);

    setResult(RESULT_OK);
    finish();
  }

  private void showCreateError(String errorJson) {
    String errorMsgToDisplay = getString(R.string.hl_create_ticket_fetch_error_msg);

    // A blank or null body keeps the generic message.
    if (StringUtils.isNotBlank(errorJson)) {
      try {
        Type listType = new TypeToken<List<TicketCreationResponse>>() {
        }.getType();
        // The error body is read as a JSON list, and only its first entry's errors are used.
        List<TicketCreationResponse> ticketCreationResponse =
            GsonProvider.createGson().fromJson(errorJson, listType);
        TicketCreationResponse.ErrorResponse errorResponse = ticketCreationResponse.get(0).getErrors();
        if (errorResponse != null) {
          // The server's description replaces the generic toast text, and it stays even if a later
          // step throws.
          errorMsgToDisplay = errorResponse.getDescription();
          if (CollectionUtils.isNotEmptyCollection(errorResponse.getErrors())) {
            for (TicketCreationResponse.Error error : errorResponse.getErrors()) {
              String fieldName = error.getField();
              String message = error.getMessage();
              FormFieldView formFieldView = null;
              // A field is matched by its form key first, then by mapping the server's field name
              // to a DefaultField; errors for unmatched fields are dropped.
              if (formFields.containsKey(fieldName)) {
                formFieldView = formFields.get(fieldName);
              } else {
                DefaultField ticketFormField = DefaultField.getFieldForServerName(fieldName);
                if (ticketFormField != null) {
                  formFieldView = formFields.get(ticketFormField.getName());
                }
              }
              if (formFieldView != null) {
                formFieldView.setError(message);
              }
            }
          }
        }
      } catch (Exception e) {
        // Malformed JSON, an empty list or a null parse result all end here and leave the best
        // message found so far.
        CrashReporter.recordException(e);
      }
    }

    UiHelper.showShortToast(getActivityContext(), errorMsgToDisplay);
  }

  private void buildFormFields(List<TicketField> ticketFields) {
    // Clearing first keeps a repeated SUCCESS emission from stacking duplicate views.
    formFieldContainer.removeAllViews();

    // An empty list or map returns before the maps are replaced, leaving the container empty and
    // any earlier maps in place.
    if (CollectionUtils.isEmptyCollection(ticketFields)) return;
    Map<String, FormFieldViewModel> formFieldValues = viewModel.toFieldMap(ticketFields);
    if (CollectionUtils.isEmptyMap(formFieldValues)) return;

    formFields = new LinkedHashMap<>();
    formValues = new LinkedHashMap<>();

    for (Map.Entry<String, FormFieldViewModel> fieldEntry : formFieldValues.entrySet()) {
      // Entries with a blank key or a null model, and those the factory gives no view for, go into
      // neither map, so they are never validated or sent.
      if (StringUtils.isNotBlank(fieldEntry.getKey()) && fieldEntry.getValue() != null) {
        String key = fieldEntry.getKey();
        FormFieldViewModel formFieldViewModel = fieldEntry.getValue();
        FormFieldView fieldView =
            FieldViewFactory.createFieldView(this, getSupportFragmentManager(), formFieldViewModel);

        if (fieldView == null) continue;

        formFields.put(key, fieldView);
        formValues.put(key, formFieldViewModel);

        // Changing the group reloads its agent choices. A group already set when the form is built
        // starts the first fetch once every field is in place.
        if (StringUtils.equalsNullSafe(key, DefaultField.GROUP.getName())) {
          fieldView.setOnFormFieldValueChangeListener(new FormFieldView.OnFormFieldValueChangeListener() {
            @Override
            public void onValueChanged(FormFieldViewModel model) {
              loadAgentsForGroup(model.getValue());
            }
          });
        }
      }
    }

    // Views are added in the map's insertion order, which follows the iteration order of the
    // toFieldMap result.
    for (FormFieldView fieldView : formFields.values()) {
      formFieldContainer.addView(fieldView);
    }

    FormFieldViewModel groupValue = formValues.get(DefaultField.GROUP.getName());
    // A blank group value skips the initial agent fetch.
    if (groupValue != null && StringUtils.isNotBlank(groupValue.getValue())) {
      loadAgentsForGroup(groupValue.getValue());
    }
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.hl_ticket_title));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  public void submitTicket() {
    // Does nothing until the fields have loaded.
    if (CollectionUtils.isEmptyMap(formValues)) return;
    // One-element arrays let the anonymous listeners below write these flags, since captured
    // locals must be effectively final.
    final boolean[] valid = {true};

    for (Map.Entry<String, FormFieldViewModel> valueEntry : formValues.entrySet()) {
      if (StringUtils.isNotBlank(valueEntry.getKey()) && valueEntry.getValue() != null) {
        // This local shadows the viewModel field only inside the loop; createTicket below uses the
        // field.
        FormFieldViewModel viewModel = valueEntry.getValue();
        String key = valueEntry.getKey();
        FormFieldView fieldView = formFields.get(key);
        final boolean[] hasError = {false};
        if (!viewModel.validate()) {
          valid[0] = false;
          hasError[0] = true;
        }
        // A null error clears any earlier message on the field.
        if (fieldView != null) fieldView.setError(hasError[0] ? getResources().getString(R.string.hl_ticket_field_validation_error) : null);
        if (fieldView != null) {
          final FormFieldView current = fieldView;
          // Re-validate the field whenever its value changes
          fieldView.setOnFormFieldValueChangeListener(new FormFieldView.OnFormFieldValueChangeListener() {
            @Override
            public void onValueChanged(FormFieldViewModel model) {
              if (model.validate()) {
                valid[0] = true;
                hasError[0] = false;
              } else {
                valid[0] = false;
                hasError[0] = true;
              }
              if (current != null) current.setError(hasError[0] ? getResources().getString(R.string.hl_ticket_field_validation_error) : null);
              // The group field also reloads agent choices here, as the listener set in
              // buildFormFields did.
              if (StringUtils.equalsNullSafe(key, DefaultField.GROUP.getName())) {
                loadAgentsForGroup(model.getValue());
              }
            }
          });
        }
      }
    }

    // valid[0] is read once, right after the loop, so the request goes out only when every field
    // passed validate() in this pass; later listener updates do not submit.
    if (valid[0]) {
      LiveDataUtils.observeLiveData(this,
          viewModel.createTicket(conversationMeta.getConvId(), formValues, shouldResolve, conversationPropertyIdJson),
          new Observer<Resource<TicketCreationResponse>>() {
            @Override
            public void onChanged(Resource<TicketCreationResponse> loadResource) {
              if (loadResource == null) return;
              switch (loadResource.status) {
                case LOADING:
                  ViewUtils.show(progressBarContainer);
                  break;
                case SUCCESS:
                  ViewUtils.hide(progressBarContainer);
                  if (loadResource.data != null) {
                    if (loadResource.data.isConversationResolvedWithoutTicket()) {
                      showTicketCreatedAndFinish();
                    } else {
                      showTicketCreatedMessage(loadResource.data.getTicket());
                    }
                    // finish() does not stop this method, so onTicketCreated runs after either
                    // success branch has set RESULT_OK.
                    viewModel.onTicketCreated();
                  } else {
                    // SUCCESS without data is shown with the generic error message.
                    showCreateError(null);
                  }
                  break;
                case ERROR:
                  ViewUtils.hide(progressBarContainer);
                  // The resource message is parsed as the server's error JSON to mark fields.
                  showCreateError(loadResource.message);
                  break;
                default:
                  break;
              }
            }
          });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews binds views, and the extras must be read before
    // observeFormFields passes userId, conversationMeta and the values JSON.
    setContentView(R.layout.hl_create_ticket_activity);

    readIntentExtras();
    initViews();
    initViewModel();
    observeFormFields();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.hl_create_ticket_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Other items, including home, go to the superclass.
      case R.id.action_create:
        submitTicket();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
