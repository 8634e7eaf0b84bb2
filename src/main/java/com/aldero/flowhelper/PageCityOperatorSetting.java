/*
 * Lets the user pick province, city, operator and card type through four cascading spinners. The
 * user can view or edit the SMS instruction stored for the chosen city and card, then save the
 * whole choice. onResume rebuilds lists and adapters and starts the province and operator loading
 * tasks. Picking a province starts the city load, and picking an operator starts the card-type
 * load. Each task is held in a field that blocks a duplicate until its clear method nulls it.
 * Saved and current positions decide whether a cascade restores the stored choice or starts at 0.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldero.adapter.CardAdapter;
import com.aldero.adapter.CardSpinnerAdapter;
import com.aldero.adapter.SpinnerItemAdapter;
import com.aldero.adapter.CitySpinnerAdapter;
import com.aldero.constants.MonitorApplication;
import com.aldero.bean.AreaEntry;
import com.aldero.bean.CityBean;
import com.aldero.bean.DistrictEntry;
import com.aldero.bean.ProvinceBean;
import com.aldero.bean.RegionEntry;
import com.aldero.cache.db.CityDao;
import com.aldero.cache.db.InstructionDao;
import com.aldero.cache.db.ProvinceDao;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageCityOperatorSetting extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Static and replaced by a new handler bound to this activity on every onResume;
	 * sendRefreshDelayed posts through it.
	 */
	static CityOperatorHandler handler = null;
	
	// 记录用户选择的省市信息
	static int provinceId = -1;
	/**
	 * Static, so the last chosen ids are shared across instances. cityId together with the
	 * instance field cardId keys every SMS instruction lookup.
	 */
	static int cityId = -1;
	static int operatorId = -1;
	
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	
	Spinner provinceSpinner = null;
	Spinner citySpinner = null;
	Spinner cardSpinner = null;
	Spinner operatorSpinner = null;
	
	private Button confirmButton = null;
	private TextView titleView = null;
	private  TextView backView = null;
	private EditText smsInput = null;
	private Button smsButton = null;
	
	/**
	 * sendRefreshDelayed posts the literal 1010, which equals msgRefresh.
	 */
	private final int msgProvince = 1006;
	private final int msgCity = 1007;
	private final int msgOperator = 1008;
	private final int msgCardType = 1009;
	private final int msgRefresh = 1010;
	
	/**
	 * Raw lists backing the adapters and recreated on each onResume. onItemSelected casts their
	 * entries to ProvinceBean, CityBean, DistrictEntry and RegionEntry.
	 */
	ArrayList provinces = null;
	ArrayList cities = null;
	ArrayList cardTypes = null;
	ArrayList operators = null;
	
	SpinnerItemAdapter provinceAdapter = null;
	CitySpinnerAdapter cityAdapter = null;
	CardAdapter cardAdapter = null;
	CardSpinnerAdapter operatorAdapter = null;
	
	int cardId = -1;
	// 用户选择的省市名称
	private String provinceName = null;
	String cityName = null;
	private String operatorName = null;
	String cardName = null;
	
	// 当前的省份选择位置
	private int provincePosition = 0;
	// 保存的设置后的省份选择位置
	int savedProvincePosition = 0;
	// 当前的城市选择位置
	int cityPosition = 0;
	// 保存的设置后的城市选择位置
	private int savedCityPosition = 0;
	// 当前的运营商选择位置
	private int operatorPosition = 0;
	// 当前的卡类型选择位置
	int cardPosition = 0;
	// 保存的设置后的卡类型选择位置
	private int savedCardPosition = 0;
	// 省份数据库
	ProvinceDao provinceManager = null;
	// 城市数据库
	CityDao cityManager = null;
	// 指令数据库
	private InstructionDao instructionDao = null;
	
	/**
	 * Last instruction entry fetched by refreshSmsText for the current city and card.
	 */
	private AreaEntry cityCardConfig = null;
	
	private String smsText = null;
	private String inputSms = null;
	
	private int updateResult = -1;
	
	private ActionBar actionBar = null;
	private boolean useActionBar = false;
	
	private FlowSettings flowSettings = null;
	
	
	/**
	 * Nulling a task field lets the next null check start a fresh task, and the other clear
	 * methods below work the same way.
	 */
	static void clearProvinceTask(PageCityOperatorSetting setting)
	{
		setting.provinceTask = null;
	}
	
	/**
	 * Posts 1010 after 300 ms.
	 */
	static void sendRefreshDelayed()
	{
		handler.sendEmptyMessageDelayed(1010, 300L);
	}
	
	/**
	 * At most one city load runs at a time, because a still-referenced task blocks a new one until
	 * clearCityTask resets the field. API 11 and above use the shared executor, since
	 * executeOnExecutor first appeared there; older versions call plain execute.
	 */
	final void loadCities()
	{
		if (cityTask == null)
		{
			cityTask = new CityLoadTask(this);

			if (Build.VERSION.SDK_INT > 10)
			{
				cityTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]
				{ null });
			} else
			{
				cityTask.execute(new Void[]
				{ null });
			}
		}
	}
	
	
	/**
	 * The input changes only when a non-empty instruction is found, so a miss keeps whatever text
	 * was shown.
	 */
	final void refreshSmsText()
	{
		cityCardConfig = instructionDao.getInstruction(cityId, cardId);
		if (cityCardConfig != null)
		{
			smsText = cityCardConfig.instruction;
			if (!TextUtils.isEmpty(smsText)) smsInput.setText(cityCardConfig.instruction);
		}
	}
	
	static void clearCityTask(PageCityOperatorSetting setting)
	{
		setting.cityTask = null;
	}
	
	static void clearOperatorTask(PageCityOperatorSetting setting)
	{
		setting.operatorTask = null;
	}
	
	static void clearCardTypeTask(PageCityOperatorSetting setting)
	{
		setting.cardTypeTask = null;
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.confirm:
			   
			// The operator phone number is overwritten only when an entry exists and its number is
			// non-zero.
			AreaEntry config = instructionDao.getInstruction(cityId, cardId);
			
			if (config != null  && config.number != 0)
			{
				flowSettings.setOperatorPhoneNumber(String.valueOf(config.number));
			}
			
			// Codes, names and positions all go to the "log" preferences.
			// PageBuyUnicomFlowratePackage reads provinceCode from there, and the positions feed
			// the restore logic on the next onResume.
			prefsEditor.putInt("provinceCode", provinceId);
			prefsEditor.putString("provinceName", provinceName);
			prefsEditor.putInt("cityCode", cityId);
			prefsEditor.putString("cityName", cityName);
			prefsEditor.putInt("operatorCode", operatorId);
			prefsEditor.putString("operatorName", operatorName);
			prefsEditor.putInt("cardCode", cardId);
			prefsEditor.putString("cardName", cardName);
			
			// 保存选择的位置
			prefsEditor.putInt("provincePosition", provincePosition);
			prefsEditor.putInt("cityPosition", cityPosition);
			prefsEditor.putInt("cardPosition", cardPosition);
			prefsEditor.putInt("operatorPosition", operatorPosition);
	
			// commit writes synchronously, so the values are stored before the result is set and
			// the screen closes.
			prefsEditor.commit();
			
			Intent intent = new Intent();
			// Only the operator code is returned to the caller.
			intent.putExtra("operatorCode", operatorId);
			
			setResult(RESULT_OK, intent);
			
			finish();
			
			break;
			
		case R.id.updateSms:
			inputSms = smsInput.getText().toString().trim();
			
			if (!TextUtils.isEmpty(inputSms))
			{
				// A positive return counts as success. Zero or less shows the failure toast and
				// leaves the typed text in place.
				updateResult = instructionDao.updateInstructions(cityId, cardId, inputSms);
				
				if (updateResult > 0)
				{
					ToastUtil.show(this, "短信指令修改成功!");
					smsInput.setText(inputSms);
					smsInput.clearFocus();
					confirmButton.requestFocus();
				}
				else
				  ToastUtil.show(this, "短信指令修改失败!");	
			}else {
				smsInput.requestFocus();
				smsInput.setError("请输入短信指令");
				ToastUtil.show(this, "请输入短信指令!");
			}
			
			
			break;
		
		case R.id.goback:
			 finish();
			break;
		}
	}
	
	
	
	/**
	 * Only finds views and sets click listeners here. Data, adapters and spinner listeners are set
	 * up in onResume, which runs after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		useActionBar = DeviceUtil.isActionBarSupported();
		if (useActionBar)
		  {
			try
			{
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			}catch(Exception e)
			{
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
			
		  }else
			  setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.city_operator_config);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("省市与运营商设置");
		
		backView = (TextView)findViewById(R.id.goback);
		
		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner =(Spinner) findViewById(R.id.cityspinner);
		cardSpinner = (Spinner)findViewById(R.id.cardSpinner);
		operatorSpinner = (Spinner)findViewById(R.id.operatorspinner);
		confirmButton = (Button)findViewById(R.id.confirm);
		
		smsInput = (EditText)findViewById(R.id.smsInput);
		smsButton = (Button)findViewById(R.id.updateSms);
		
		smsButton.requestFocus();
		
		confirmButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		
		if (useActionBar)
			backView.setVisibility(View.GONE);
		
	}
	/**
	 * Empties the province, city and card lists that onResume created.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		provinces.clear();
		cities.clear();
		cardTypes.clear();
	}
	
	
	// 保存的设置后的运营商选择位置
	int savedOperatorPosition = 0;
	
	
	
	/**
	 * A province choice restores or resets the city position and loads cities. An operator choice
	 * does the same for the card position and loads card types. A city or card choice refreshes
	 * the SMS text. Exceptions, such as a position outside a list not yet loaded, are swallowed so
	 * the spinners stay usable.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		switch(parent.getId())
		{
		case R.id.provinceSpinner:   //省份选择
			try
			{
				provinceId = ((ProvinceBean)provinces.get(position)).provinceCode;
				provinceName = ((ProvinceBean)provinces.get(position)).provinceName;
				
				provincePosition  = position;
				
				// Reselecting the saved province restores the saved city. With saved positions 3
				// and 5, picking province 3 gives city 5, and any other province starts at city 0.
				if (savedProvincePosition != position)
				{
					cityPosition = 0;
				}else{
				cityPosition = savedCityPosition;
				}
			  // Does nothing while an earlier city load is still referenced.
			  loadCities();
			}catch (Exception e){}
			break;
		case R.id.cityspinner:    //城市选择
			try
			{
				cityPosition = position;   //保存当前城市的位置
				if (cities.size() > 0)  //城市列表可能还没加载完成
				{
				   CityBean city = (CityBean) cities.get(position);
				   cityId = city.cityCode;
				   cityName = city.cityName;
				   
				   refreshSmsText();   //城市选中后要刷新短信指令
				}
				} catch (Exception e)
			  {
				e.printStackTrace();
			  }
			break;
		case R.id.operatorspinner:   //运营商选择
			try
			{
				operatorPosition = position;
				DistrictEntry operator = (DistrictEntry) operators.get(position);
				operatorId = operator.districtCode;
				operatorName = operator.districtName;
				
				// Same restore rule as for provinces: the saved operator keeps the saved card
				// position, and any other operator resets it to 0.
				if (savedOperatorPosition != position)
				{
				  cardPosition = 0;
				}else
					cardPosition = savedCardPosition;
				
				// A card-type load still referenced blocks a new one until clearCardTypeTask nulls
				// the field.
				if (cardTypeTask == null)
				{
					cardTypeTask = new CardTypeLoadTask(this);

					if (Build.VERSION.SDK_INT > 10)
					{
						cardTypeTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]
						{ null });
					} else
					{
						cardTypeTask.execute(new Void[]
						{ null });
					}
				}
				
				// Uses the cardId from the last card selection, since the new card list has not
				// been chosen yet.
				refreshSmsText();
			}catch (Exception e){}
			break;
			
		case R.id.cardSpinner:     //卡类型选择
			try
			{
				cardPosition = position;
				RegionEntry card = (RegionEntry) cardTypes.get(position);
				cardId = card.regionCode;
				cardName = card.regionName;
				
				refreshSmsText();   //卡类型被选中后要刷新短信指令
			}catch (Exception e)
			{
			}
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onNothingSelected(AdapterView parent)
	{

	}
	
	ProvinceLoadTask provinceTask = null;
	
	CityLoadTask cityTask = null;

	OperatorLoadTask operatorTask = null;
	
	CardTypeLoadTask cardTypeTask = null;
	
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		try
		{
			MobclickAgent.onPause(this);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the handler, preferences, lists, DAOs and adapters on every resume, then starts the
	 * province and operator loads.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		handler = new CityOperatorHandler(this);
		
		prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.commit();
		
		flowSettings = MonitorApplication.getInstance().flowSettings;
		
		provinces = new ArrayList();
		cities = new ArrayList();
		cardTypes = new ArrayList();
		operators = new ArrayList();
		
		provinceManager = ProvinceDao.getInstance();
		cityManager = CityDao.getInstance();
		
		instructionDao = InstructionDao.getInstance();

		// These saved positions decide whether cascading selections restore the stored city and
		// card or fall back to 0.
		savedProvincePosition = prefs.getInt("provincePosition", 0);
		savedCityPosition = prefs.getInt("cityPosition", 0);
		savedCardPosition = prefs.getInt("cardPosition", 0);
		savedOperatorPosition = prefs.getInt("operatorPosition", 0);
		
		provinceAdapter = new SpinnerItemAdapter(this, provinces);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setPrompt("请选择省份");
		
		// A province load starts only if no earlier task is still referenced.
		if (provinceTask == null)
		{
			provinceTask = new ProvinceLoadTask(this);
			if (Build.VERSION.SDK_INT > 10)
				   provinceTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
			else  provinceTask.execute(new Void[]{null});
		}
		
		cityAdapter = new CitySpinnerAdapter(this, cities);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setPrompt("请选择城市");
		
		operatorAdapter = new CardSpinnerAdapter(this, operators);
		operatorSpinner.setAdapter(operatorAdapter);
		operatorSpinner.setPrompt("请选择运营商");
		
		// Operators load here alongside provinces; card types wait for an operator selection.
		if (operatorTask == null)
		{
			operatorTask = new OperatorLoadTask(this);
			
			if (Build.VERSION.SDK_INT > 10)
			   operatorTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
		   else
			   operatorTask.execute(new Void[]{null});
		}
		
        cardAdapter = new CardAdapter(this, cardTypes);
		cardSpinner.setAdapter(cardAdapter);
		cardSpinner.setPrompt("请选择卡型");
		
		//cityTask 由用户选择省份触发;
		//cardTypeTask 由用户选择运营商触发
		
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		cardSpinner.setOnItemSelectedListener(this);
		operatorSpinner.setOnItemSelectedListener(this);
		
		try
		{
			MobclickAgent.onResume(this);
		}catch (Exception e){}
	}

}
