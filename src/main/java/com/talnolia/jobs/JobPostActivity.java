/*
 * Lets a user create a job posting or edit an existing one, then submit it through UpdateApi.
 * onCreate binds the form and its click handlers and starts LoadOptionsTask. That task builds the
 * salary, tag and deadline dropdown lists and fills JobRepository.D when it is empty. If the
 * intent carries a JobRecord, the screen switches to edit mode and prefills the form. Category and
 * area come back from child activities in onActivityResult. The selected* fields hold the chosen
 * option objects, and the commit handler reads them after checking the visible texts. The commit
 * handler then starts SubmitJobTask, and the two tasks share one progressDialog.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class JobPostActivity extends BaseActivity {

	private TextView titleView;

	private EditText addressInput;

	private TextView daysView;

	private EditText descriptionInput;

	private EditText recruitNumInput;

	private EditText demandInput;

	private EditText jobNameInput;

	private EditText contactNameInput;

	private EditText phoneInput;
	
	/**
	 * Byte table read by the static decodeText: each entry it reads shifts the running character
	 * value by that entry minus 7, so the arguments passed in pick which stretch of this table
	 * makes up the string.
	 */
	private static final byte[] textBytes = { 16, 79, -111, -6, 1, 27, 5, 14, 6, 7, 7, 7, 14, -2, 7,
			-6, 15, 13, 6, 11, 8, -14, 13, 6, 12, 18, 16, -4, 25, 7, -3, 4, 26, -68, 67, 16, 3, 6, 13,
			6, 11, 8 };

	private TextView salaryView;

	private TextView categoryView;

	private TextView areaView;

	private TextView tagView;

	/**
	 * Set only by the deadline dropdown; the commit handler reads its months value, so a deadline
	 * must be picked in both create and edit mode.
	 */
	private MonthlyEntity selectedDeadline;

	/**
	 * Set by the salary dropdown or by populateForm; the commit handler reads its id and name
	 * rather than the salary text.
	 */
	private NoticeMessage selectedSalary;

	/**
	 * Second-level category; it may stay null, in which case only primaryCategory.id is submitted.
	 */
	private LevelMessage selectedCategory;

	/**
	 * First-level category, taken from the category picker result or from the "classify" text of
	 * the job being edited.
	 */
	private LevelMessage primaryCategory;

	private static final int MODE_CREATE = 1;

	private static final int MODE_EDIT = 2;

	/**
	 * Becomes MODE_EDIT only when onCreate finds a JobRecord extra. It controls prefilling, the
	 * action string and whether jobid is sent on submit.
	 */
	private int mode = MODE_CREATE;

	private static int spareCounter = 72;

	private JobRecord editingJob;

	private Context context;

	/**
	 * Shared by both AsyncTasks. Each onPreExecute reuses it or creates it, and each onPostExecute
	 * dismisses it and sets it back to null so the next task builds a fresh one.
	 */
	ProgressDialog progressDialog = null;

	public static final String PAGE_NAME = "jpost_edit";

	/**
	 * Filled by loadOptions on a background thread and shown by the salary dropdown; each entry is
	 * cast to NoticeMessage on selection.
	 */
	private ArrayList<Tag> salaryOptions = new ArrayList<Tag>();

	/**
	 * Tag dropdown entries, built as AlertMessage objects.
	 */
	private ArrayList<Tag> tagOptions = new ArrayList<Tag>();

	/**
	 * 截至日期选项
	 */
	private ArrayList<Tag> deadlineOptions = new ArrayList<Tag>();

	/**
	 * 选择后的tag
	 */
	private String selectedTagText = null;

	/**
	 * A null intent is replaced by an empty one. setFlags overwrites any flags the caller set,
	 * leaving only SINGLE_TOP.
	 */
	public static void launch(Context ctx, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(ctx, JobPostActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same decoded string is later passed to the analytics page start and end calls and to
		// closeActivity, so it pairs these lifecycle calls together.
		register(decodeText(textBytes[17], textBytes[36], 61), getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		context = this;
		setContentView(R.layout.jpost_edit);
		bindViews();
		// Runs in the background, so the option lists may still be empty for a short time after
		// the form is shown.
		new LoadOptionsTask().execute();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra key comes from the static decodeText. A missing or non-JobRecord-typed
			// entry leaves the screen in create mode.
			editingJob = (JobRecord) extras.getSerializable(decodeText(34, textBytes[20],
					textBytes[20] | 0x35));
			if (editingJob != null) {
				mode = MODE_EDIT;
				populateForm();
			}
		}
	}

	/**
	 * 如果是修改工作信息，填充表单
	 */
	public void populateForm() {
		// Called from onCreate before LoadOptionsTask finishes, so the category text is filled
		// later in that task's onPostExecute, not here.
		if (mode == MODE_EDIT) {
			jobNameInput.setText(editingJob.name);
			// The job name cannot be changed when editing.
			jobNameInput.setEnabled(false);
			recruitNumInput.setText(editingJob.peonumber);
			addressInput.setText(editingJob.address);
			// A null description, or one equal to the decoded comparison string, is shown as an
			// empty field; demand below follows the same rule.
			descriptionInput.setText(editingJob.description != null ? (!editingJob.description
					.equals(decodeText(textBytes[20], textBytes[20] + 1, 65)) ? editingJob.description : "")
					: "");
			demandInput.setText(editingJob.demand != null ? (!editingJob.demand.equals(decodeText(
					textBytes[20], textBytes[20] + 1, 65)) ? editingJob.demand : "") : "");
			contactNameInput.setText(editingJob.contacts_name);
			phoneInput.setText(editingJob.tel);

			// The salary option id defaults to one decoded value and switches to another when
			// salary_max equals a decoded marker. The constructor then receives that id together
			// with min and max joined by a decoded separator.
			String salaryName = decodeText(textBytes[4] - 1, textBytes[24], textBytes[36]);
			if ((decodeText(textBytes[31], textBytes[20], textBytes[31])).equals(editingJob.salary_max)) {
				salaryName = decodeText(textBytes[4] - 1, textBytes[24], textBytes[9]);
			}
			selectedSalary = new NoticeMessage(salaryName, editingJob.salary_min
					+ decodeText(textBytes[4] - 1, textBytes[24], textBytes[4] - 1) + editingJob.salary_max);
			salaryView.setText(selectedSalary.name);
			tagView.setText(editingJob.tags);
			areaView.setText(editingJob.area);
		}
	}

	/**
	 * 构造dropdown菜单选项
	 */
	private void loadOptions() {

		// Each list is cleared before refilling, so running the task again does not duplicate
		// entries.
		salaryOptions.clear();
		salaryOptions.add(new NoticeMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[31]),
				ResourceUtils.getStringSafe(context, R.string.salary1)));
		salaryOptions.add(new NoticeMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[6]),
				ResourceUtils.getStringSafe(context, R.string.salary2)));
		salaryOptions.add(new NoticeMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[8]),
				ResourceUtils.getStringSafe(context, R.string.salary3)));
		salaryOptions.add(new NoticeMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[9]),
				ResourceUtils.getStringSafe(context, R.string.salary4)));

		tagOptions.clear();
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[31]),
				ResourceUtils.getStringSafe(context, R.string.tag1)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[6]),
				ResourceUtils.getStringSafe(context, R.string.tag2)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[8]),
				ResourceUtils.getStringSafe(context, R.string.tag3)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[9]),
				ResourceUtils.getStringSafe(context, R.string.tag4)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[20]),
				ResourceUtils.getStringSafe(context, R.string.tag5)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[24] - 3),
				ResourceUtils.getStringSafe(context, R.string.tag6)));
		tagOptions.add(new AlertMessage(decodeText(textBytes[4] - 1, textBytes[24], textBytes[24] - 2),
				ResourceUtils.getStringSafe(context, R.string.tag7)));

		// The API is queried only while JobRepository.D is empty; once it holds data, later loads
		// reuse it.
		if (JobRepository.D.size() == 0) {
			JobApi api = new JobApi(getSelf());
			try {
				// Tries the user-specific request first and falls back to a second request only
				// when the first returns null or an empty list. If both fail or throw,
				// JobRepository.D stays empty.
				ArrayList<HashMap<Tag, ArrayList<Tag>>> maps = api.parseMaps(2, ApiParams.userId);
				if (maps != null && maps.size() > 0) {
					JobRepository.D.clear();
					JobRepository.D.addAll(maps);
				}
				else {
					maps = api.parseMaps(1, decodeText(22, textBytes[4] - 1, textBytes[4] - 1 | 0x36));
					if (maps != null && maps.size() > 0) {
						JobRepository.D.clear();
						JobRepository.D.addAll(maps);
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (ApiException e) {
				e.printStackTrace();
			}
		}

		// Every deadline entry gets a months value, and that value is what SubmitJobTask sends for
		// the deadline.
		deadlineOptions.clear();
		MonthlyEntity tag2 = new MonthlyEntity(decodeText(textBytes[4] - 1, textBytes[24], textBytes[31]),
				ResourceUtils.getStringSafe(context, R.string.deadline1));
		tag2.months = decodeText(-textBytes[13], -textBytes[13] | 8, textBytes[36]);
		deadlineOptions.add(tag2);
		tag2 = new MonthlyEntity(decodeText(textBytes[4] - 1, textBytes[24], textBytes[31]),
				ResourceUtils.getStringSafe(context, R.string.deadline2));
		tag2.months = decodeText(textBytes[4] - 1, textBytes[24], textBytes[31]);
		deadlineOptions.add(tag2);
		tag2 = new MonthlyEntity(decodeText(textBytes[4] - 1, textBytes[24], textBytes[6]),
				ResourceUtils.getStringSafe(context, R.string.deadline3));
		tag2.months = decodeText(textBytes[4] - 1, textBytes[24], textBytes[6]);
		deadlineOptions.add(tag2);
		tag2 = new MonthlyEntity(decodeText(textBytes[4] - 1, textBytes[24], textBytes[8]),
				ResourceUtils.getStringSafe(context, R.string.deadline4));
		tag2.months = decodeText(textBytes[4] - 1, textBytes[24], textBytes[8]);
		deadlineOptions.add(tag2);
	}

	/**
	 * Builds the dropdown data off the UI thread, then, in edit mode, turns editingJob.classify
	 * into category objects on the UI thread.
	 */
	class LoadOptionsTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so the user can dismiss it while loading continues in the
			// background.
			if (progressDialog == null) progressDialog = new ProgressDialog(getSelf());
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(context, R.string.datainit));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			loadOptions();
			// The returned value is ignored by onPostExecute, which acts only on editingJob.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Hides the title-bar spinner; the progress dialog below is dismissed separately.
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// 如果是主动获取的信息，需要把这里的值给反应在页面上
			if (editingJob != null) {
				String classify = editingJob.classify;
				if (classify != null) {
					// Splits classify on a decoded separator. The first part is looked up with
					// JobRepository.A and becomes primaryCategory, and a second part, if present,
					// is looked up with JobRepository.a under that primary.
					String[] categories = classify.split(decodeText(0, 0, 0).intern());
					if (categories.length > 0) {
						primaryCategory = (LevelMessage) JobRepository.A(categories[0]);
					}
					if (categories.length > 1) {
						selectedCategory = (LevelMessage) JobRepository.a(primaryCategory, categories[1]);
					}

					// If primaryCategory is null the whole text is empty; otherwise it shows the
					// primary name, the separator and the secondary name, or nothing for the
					// secondary when it is null.
					categoryView.setText(primaryCategory == null ? "" : primaryCategory.name
							+ decodeText(0, 0, 0).intern() + (selectedCategory == null ? ""
							: selectedCategory.name));
				}
			}
			super.onPostExecute(result);
		}

		private String decodeText(int v, int code, int offset) {
			final byte[] code_bytes = { 94, 4, -35, -86 };

			// The output length is v*2+1 and each later byte subtracts the next table entry from
			// the running value. With v of 0 the result has a single byte and the table is not
			// read.
			int position = code * 3 + 4;
			byte[] output = new byte[v * 2 + 1];
			int value = 45 - offset * 4;
			int count = 0;
			while (true) {
				output[count++] = (byte) value;
				if (count == output.length) {
					return new String(output, 0);
				}
				value -= code_bytes[position];
				position++;
			}
		}
	}

	/**
	 * Finds every form view and attaches the click handlers. It must run before populateForm,
	 * which writes into these views.
	 */
	private void bindViews() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.publish_job_info);
		// The generic title-bar button is hidden on this screen.
		findViewById(R.id.btn).setVisibility(View.GONE);

		jobNameInput = (EditText) findViewById(R.id.jpost_et_name);
		recruitNumInput = (EditText) findViewById(R.id.jpost_et_num);
		addressInput = (EditText) findViewById(R.id.jpost_et_addr);
		descriptionInput = (EditText) findViewById(R.id.jpost_et_describ);
		demandInput = (EditText) findViewById(R.id.jpost_et_demand);
		contactNameInput = (EditText) findViewById(R.id.jpost_et_linkman);
		phoneInput = (EditText) findViewById(R.id.jpost_et_phone);
		salaryView = (TextView) findViewById(R.id.jpost_tv_salary);
		categoryView = (TextView) findViewById(R.id.jpost_tv_classify);
		daysView = (TextView) findViewById(R.id.jpost_tv_days);
		tagView = (TextView) findViewById(R.id.jpost_tv_tag);
		areaView = (TextView) findViewById(R.id.jpost_tv_area);

		// Salary, deadline and tag use the same pattern: open a DropdownPopup anchored to the row
		// layout and, on a click, map the position back to the same list used to build the popup.
		salaryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DropdownPopup popup = new DropdownPopup(getSelf(), findViewById(R.id.jpost_layout_salary),
						salaryView, salaryOptions);
				popup.setItemClickListener(new PullDownItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						selectedSalary = (NoticeMessage) salaryOptions.get(position);
						salaryView.setText(selectedSalary.name);
					}
				});
				popup.show();
			}
		});
		categoryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), LevelListActivity.class);
				Bundle bundle = new Bundle();
				// Hands the whole JobRepository.D list to the picker under a decoded key. The
				// picker's answer arrives in onActivityResult with request code 100.
				bundle.putSerializable(decodeText(0, 0, 0).intern(), JobRepository.D);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}

			// The output has v*3+4 bytes and starts at 108 minus offset*4. Each step adds a table
			// entry plus 3, beginning at index code*4+4.
			private String decodeText(int v, int code, int offset) {
				final byte[] code_bytes = { 90, -43, 86, 108, -6, 7, -2 };
				int count = 0;
				byte[] output = new byte[v * 3 + 4];
				int state = 108 - offset * 4;
				int position = code * 4 + 4;

				while (true) {
					output[count] = (byte) state;
					if (count++ == (output.length - 1)) break;

					state = state + code_bytes[position] + 3;
					position++;
				}
				String result = new String(output, 0);
				return result;
			}
		});
		areaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), AreaPickerActivity.class);
				// Request code 101 routes the picker result to the area branch of
				// onActivityResult.
				startActivityForResult(intent, 101);
			}
		});
		daysView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DropdownPopup popup = new DropdownPopup(getSelf(), findViewById(R.id.jpost_layout_days),
						daysView, deadlineOptions);
				popup.setItemClickListener(new PullDownItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						MonthlyEntity tag2 = (MonthlyEntity) deadlineOptions.get(position);
						selectedDeadline = tag2;
						// The deadline text is set only here, so a non-empty deadline text at
						// commit means selectedDeadline was assigned.
						daysView.setText(tag2.name);
					}
				});
				popup.show();
			}
		});
		tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DropdownPopup popup = new DropdownPopup(getSelf(), findViewById(R.id.jpost_layout_tag), tagView,
						tagOptions);
				popup.setItemClickListener(new PullDownItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						AlertMessage tag2 = (AlertMessage) tagOptions.get(position);
						String existingTags = tagView.getText().toString();
						// The first pick replaces the text, including tags prefilled in edit mode,
						// and records it. Each later pick appends a decoded separator and the new
						// name, and the same tag can be appended more than once.
						if (selectedTagText == null) {
							tagView.setText(tag2.name);
							selectedTagText = tagView.getText().toString();
						}
						else {
							tagView.setText(existingTags + decodeText(0, 0, 0).intern() + tag2.name);
						}
					}

					private String decodeText(int v, int code, int offset) {
						final byte[] code_bytes = { 61, 82, 56, -72 };

						int count = 0;
						int seed = offset * 2 + 4;
						// The length is 1 - v*4, so only v of 0 or less produces a valid size.
						// With v of 0 it is one byte and no table entry is read.
						byte[] array_pop = new byte[1 - v * 4];
						int value = code * 2 + 44;
						while (true) {
							array_pop[count] = (byte) value;
							if (count == array_pop.length - 1) {
								break;
							}

							count++;
							value -= code_bytes[seed];
							seed++;
						}
						String res = new String(array_pop, 0);
						return res;
					}
				});
				popup.show();
			}
		});

		// Checks the fields in a fixed order and stops at the first failure, showing that field's
		// toast. The submitted values come partly from the texts and partly from the selected*
		// objects.
		findViewById(R.id.jpost_btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String jobName = jobNameInput.getText().toString();
				String peopleNumber = recruitNumInput.getText().toString();
				String address = addressInput.getText().toString();
				String description = descriptionInput.getText().toString();
				String demand = demandInput.getText().toString();
				String contactName = contactNameInput.getText().toString();
				String phone = phoneInput.getText().toString();
				String salary = salaryView.getText().toString();
				String category = categoryView.getText().toString();
				String days = daysView.getText().toString();
				String tag = tagView.getText().toString();
				String area = areaView.getText().toString();

				if (jobName == null || jobName.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.input_gwname));
					return;
				}
				if (peopleNumber == null || peopleNumber.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.input_recnum));
					return;
				}
				if (salary == null || salary.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_salary));
					return;
				}
				if (category == null || category.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_type));
					return;
				}
				// Description must have at least 10 characters and demand at least 20; address,
				// checked later, may have at most 39.
				if (description == null || description.equals("") || description.length() < 10) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_consmall));
					return;
				}
				if (demand == null || demand.equals("") || demand.length() < 20) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_yqsmall));
					return;
				}
				if (days == null || days.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_dl));
					return;
				}
				if (area == null || area.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_city));
					return;
				}
				if (address == null || address.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.gw_address));
					return;
				}
				if (address.length() > 39) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.arer_long));
					return;
				}
				if (contactName == null || contactName.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.input_telname));
					return;
				}
				if (phone == null || phone.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(),
							ResourceUtils.getStringSafe(context, R.string.input_telphone));
					return;
				}

				// When the salary id matches a decoded value, a fixed decoded string replaces the
				// option name. SubmitJobTask later splits this value into two parts.
				String salaryName = selectedSalary.id.equals(decodeText(2, 0, 0).intern()) ? decodeText(0, 1,
						0).intern() : selectedSalary.name;
				// The category sent is primaryCategory.id, followed by a decoded separator and
				// selectedCategory.id only when a secondary category exists.
				new SubmitJobTask(jobName, peopleNumber, address, description, demand, contactName, phone,
						salaryName, primaryCategory.id + (selectedCategory == null ? "" : decodeText(9, 0, 0).intern()
								+ selectedCategory.id), selectedDeadline.months, tag, area).execute();
			}

			private String decodeText(int value, int code, int slot) {
				final byte[] code_bytes = { 39, -12, 16, -66, 5, -1, -1, 2, -5, 0, -1, -1, -1, };

				int band = 0;
				// The packet length is 1+9*code, so code 0 gives 1 byte and code 1 gives 10. Each
				// step subtracts the next table entry plus 1, starting just after index 3 -
				// slot*2.
				byte[] packet = new byte[1 + 9 * code];
				int point = 3 - slot * 2;
				int result = 54 + (-value);
				while (true) {
					packet[band++] = (byte) result;
					if (band == packet.length) {
						break;
					}
					++point;
					result += (-code_bytes[point]);
					result--;
				}
				String message = new String(packet, 0);
				return message;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers return their first and second levels under the same two decoded keys.
		// Results with other request codes, or with no data, are ignored.
		if (requestCode == 100) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Tag primary = (Tag) bundle.getSerializable(decodeText(textBytes[4] - 1, textBytes[4] - 1
							+ 10, textBytes[4] - 1 + 10 | 0x34));
					// primaryCategory is replaced even when no secondary category came back, but
					// the text changes only when one did.
					primaryCategory = (LevelMessage) primary;
					selectedCategory = (LevelMessage) bundle.getSerializable(decodeText(textBytes[19],
							textBytes[19] - 1, textBytes[34] - 1));
					if (selectedCategory != null) {
						categoryView.setText(primary.name
								+ decodeText(textBytes[4] - 1, textBytes[24], textBytes[4] - 1)
								+ selectedCategory.name);
					}
				}
			}
		}
		else if (requestCode == 101) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					City primaryTag = (City) bundle.getSerializable(decodeText(textBytes[4] - 1,
							textBytes[4] - 1 + 10, textBytes[4] - 1 + 10 | 0x34));
					Tag sTag = (Tag) bundle.getSerializable(decodeText(textBytes[19], textBytes[19] - 1,
							textBytes[34] - 1));
					// The area text changes only when both levels are returned.
					if (sTag != null) {
						areaView.setText(primaryTag.name
								+ decodeText(textBytes[4] - 1, textBytes[24], textBytes[4] - 1) + sTag.name);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same analytics page that onResume starts, so the two calls must stay paired.
		MobclickAgent.onPageEnd(decodeText(textBytes[17], textBytes[36], 61));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decodeText(textBytes[17], textBytes[36], 61));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The closeActivity call uses the same decoded string as onCreate's register call.
		closeActivity(decodeText(textBytes[17], textBytes[36], 61));
		super.onBackPressed();
	}

	/**
	 * Carries a snapshot of the validated form values, so later edits to the form do not change
	 * what is submitted.
	 */
	class SubmitJobTask extends AsyncTask<Object, Object, Boolean> {

		public SubmitJobTask(String jobName, String peopleNumber, String address, String description,
				String demand, String contactName, String phone, String salaryName, String categoryId,
				String deadlineMonths, String tag, String area) {
			super();
			this.jobName = jobName;
			this.peopleNumber = peopleNumber;
			this.address = address;
			this.description = description;
			this.demand = demand;
			this.contactName = contactName;
			this.phone = phone;
			this.salaryId = salaryName;
			this.categoryId = categoryId;
			this.deadlineMonths = deadlineMonths;
			this.tags = tag;
			this.area = area;
		}

		String jobName;

		String peopleNumber;

		String address;

		String description;

		String demand;

		String contactName;

		String phone;

		String categoryId;

		/**
		 * Holds the salary string built in the commit handler, despite the id name.
		 */
		String salaryId;

		String deadlineMonths;

		String tags;

		String area;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(context, R.string.submit));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				// Splits the salary on a decoded separator. The first part is sent as one value
				// and the second part, or "" if there is none, as the next.
				String[] sals = salaryId.split(decodeText(0, 0, -1));
				// The mode selects one of two decoded action strings, and only edit mode sends
				// editingJob.jobid. The call's boolean result becomes the task result.
				return (UpdateApi.getInstance(getSelf()).saveResumeDetail(AppConfig.account, AppConfig.password,
						mode == MODE_EDIT ? decodeText(5, 0, -1) : decodeText(4, 0, -1), area, mode == MODE_EDIT ? editingJob.jobid
						: "", jobName, peopleNumber, sals[0], sals.length > 1 ? sals[1] : "", contactName, phone,
						this.categoryId, description, demand, deadlineMonths, tags, address));
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only after a JSONException, so a parse failure shows the same failure toast
			// as a rejected submit.
			return false;
		}

		private String decodeText(int value, int code, int slot) {
			final byte[] code_bytes = { 97, 5, -57, -96, 4, 11, 2, -20, 14, -7, 0, -5, -2, 20, -7, 0, -6,
					-12 };

			int count = 0;
			int seed = slot + 4;
			// The length is 1+code and the start value is value+45. Each step subtracts the next
			// table entry plus 1, reading from index slot+5 onward, and the result is interned.
			byte[] string_shuffle = new byte[1 + code];
			int cache = value + 45;

			while (true) {
				string_shuffle[count] = (byte) cache;

				if (count == string_shuffle.length - 1) break;
				seed++;
				count++;
				cache = cache - code_bytes[seed] - 1;
			}
			String result = new String(string_shuffle, 0);
			return result.intern();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On success the screen is closed and JobManageActivity is opened with a boolean extra
			// set to true. On failure the form stays open so the user can retry.
			if (result) {
				closeActivity(decodeText(61, 9, 4));
				Intent intent = new Intent();
				intent.putExtra(decodeText(72, 5, -1), true);
				JobManageActivity.start(getSelf(), intent);
			}
			else {
				ToastHelper.getInstance().showToast(getSelf(),
						ResourceUtils.getStringSafe(context, R.string.submit_fail));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * This screen shows no dialogs of its own, so the BaseActivity dialog hooks do nothing or
	 * return null.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int textId, String objCreateDate, String objectId) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int textId, String objCreateDate, String objectId) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int textId, String objCreateDate) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int textId, String objectId) {
		return null;
	}

	/**
	 * Gives the inner tasks and listeners a handle to this activity to use as their Context.
	 */
	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * 还原编码的字符串
	 */
	private static String decodeText(int value, int code, int offset) {
		// Builds a string of 13 - code bytes. It starts at offset+45, and each next byte adds
		// textBytes[value+4+i] minus 7, so a code of 3 yields 10 bytes. The result is interned.
		int counts = 0;
		int chardp = offset + 45;
		byte[] code_bytes = textBytes;
		int band = 13 - code;
		int code_bytes_offset = value + 4;
		byte[] string_shuffle = new byte[band];
		while (true) {
			string_shuffle[counts] = (byte) chardp;
			if (++counts == band) break;

			chardp = chardp + code_bytes[code_bytes_offset++] - 7;
		}
		String res = new String(string_shuffle, 0).intern();
		return res;
	}
}
