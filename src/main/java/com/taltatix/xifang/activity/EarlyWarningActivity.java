/*
 * Shows an early-warning dashboard with six sections: sale tasks, lease tasks, houses, clients,
 * buildings and tracking. init fires six separate requests through one WarningRequest, each with
 * its own type_class. Each callback shows its section and fills its list view on HTTP 200 with
 * non-null data, and hides the section on any other status, on null data or on failure. Task,
 * house, client and building results pass through filter methods that keep one entry per known
 * label in a fixed order, while tracking data is shown as returned. Tapping a row opens a
 * per-section detail screen with the section's type_class and the row's key.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.EarlyWarningAdapter;
import com.taltatix.xifang.entity.GetEarlyWarningResult;
import com.taltatix.xifang.entity.GetEarlyWarningResult.Data;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the single item-click listener for all six list views; onItemClick tells them apart by
 * the id of the clicked view.
 */
public class EarlyWarningActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.warning)private ImageView warning;
	
	/**
	 * Each section is a container layout paired with a list view; that section's callback sets the
	 * layout to VISIBLE or GONE, and no other section's callback touches it.
	 */
	@ViewInject(R.id.saletaskLayout)private LinearLayout saletaskLayout;
	@ViewInject(R.id.saletaskListView)private NoScrollListView saletaskListView;
	@ViewInject(R.id.leasetaskLayout)private LinearLayout leasetaskLayout;
	@ViewInject(R.id.leasetaskListView)private NoScrollListView leasetaskListView;
	@ViewInject(R.id.houseLayout)private LinearLayout houseLayout;
	@ViewInject(R.id.houseListView)private NoScrollListView houseListView;
	@ViewInject(R.id.clientLayout)private LinearLayout clientLayout;
	@ViewInject(R.id.clientListView)private NoScrollListView clientListView;
	@ViewInject(R.id.buildingLayout)private LinearLayout buildingLayout;
	@ViewInject(R.id.buildingListView)private NoScrollListView buildingListView;
	@ViewInject(R.id.trackLayout)private LinearLayout trackLayout;
	@ViewInject(R.id.trackListView)private NoScrollListView trackListView;
	
	/**
	 * Backing lists, one per section; each is replaced by a new list when a successful response
	 * for that section arrives.
	 */
	private List<Data>saleTaskList = new ArrayList<>();
	private List<Data>leaseTaskList = new ArrayList<>();
	private List<Data>houseList = new ArrayList<>();
	private List<Data>clientList = new ArrayList<>();
	private List<Data>buildList = new ArrayList<>();
	private List<Data>trackList = new ArrayList<>();
	
	private WarningRequest warningRequest;
	/**
	 * Adapters stay null until the first successful response for their section, and rows exist
	 * only once an adapter is set, so onItemClick can call getItem on them.
	 */
	private EarlyWarningAdapter saleTaskAdapter;
	private EarlyWarningAdapter leaseTaskAdapter;
	private EarlyWarningAdapter houseAdapter;
	private EarlyWarningAdapter clientAdapter;
	private EarlyWarningAdapter buildAdapter;
	private EarlyWarningAdapter trackAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_earlywarning);
		
	}

	@Override
	public void init() {
		super.init();
		
		setTitleText("预警平台");
		
		// The request object must exist before the six calls below; each callback only touches its
		// own section's layout, list and adapter, so the order in which responses arrive does not
		// matter.
		warningRequest = new WarningRequest(mContext);
		getSaleTaskEarlyWarning("SaleTask");
		
		getLeaseTaskEarlyWarning("LeaseTask");
		
		getSourceEarlyWarning();
		
		getClientEarlyWarning();
		
		getBuildingEarlyWarning();
		
		getTraceEarlyWarning();
	}
	
	@Override
	public void registerEvents() {
		super.registerEvents();
		
		// All six list views share this activity as listener, so a new section needs both a
		// listener here and a case in onItemClick.
		saletaskListView.setOnItemClickListener(this);
		leasetaskListView.setOnItemClickListener(this);
		houseListView.setOnItemClickListener(this);
		clientListView.setOnItemClickListener(this);
		buildingListView.setOnItemClickListener(this);
		trackListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the id of the list view that was clicked; position indexes that view's own
		// adapter, so getItem returns the tapped row.
		switch (parent.getId()) {
		case R.id.saletaskListView:
			// Both task sections open the same screen and differ only in type_class; type carries
			// the row's key and name its value.
			startActivity(new Intent(mContext, TaskWarningActivity.class).putExtra("type_class", "SaleTask")
					.putExtra("type", saleTaskAdapter.getItem(position).key)
					.putExtra("name", saleTaskAdapter.getItem(position).value));
			
			break;
		case R.id.leasetaskListView:
			startActivity(new Intent(mContext, TaskWarningActivity.class).putExtra("type_class", "LeaseTask")
					.putExtra("type", leaseTaskAdapter.getItem(position).key)
					.putExtra("name", leaseTaskAdapter.getItem(position).value));
			
			break;
		// These type_class values match the ones the dashboard requests with ("source", "client",
		// "community"), so the detail screen receives the same category name.
		case R.id.houseListView:
			startActivity(new Intent(mContext, HouseWarningActivity.class).putExtra("type_class", "source")
					.putExtra("type", houseAdapter.getItem(position).key)
					.putExtra("name", houseAdapter.getItem(position).value));
			
			break;
		case R.id.clientListView:
			startActivity(new Intent(mContext, ClientWarningActivity.class).putExtra("type_class", "client")
					.putExtra("type", clientAdapter.getItem(position).key)
					.putExtra("name", clientAdapter.getItem(position).value));
			
			break;
		case R.id.buildingListView:
			startActivity(new Intent(mContext, BuildingWarningActivity.class).putExtra("type_class", "community")
					.putExtra("type", buildAdapter.getItem(position).key)
					.putExtra("name", buildAdapter.getItem(position).value));
			
			break;
		case R.id.trackListView:
			// The tracking screen gets only type_class and the key, with no name extra.
			startActivity(new Intent(mContext, TrackWarningActivity.class)
					.putExtra("type_class", "trace")
					.putExtra("type", trackAdapter.getItem(position).key));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the sale-task section; the type_class argument is passed straight to the request, and
	 * init passes "SaleTask".
	 */
	private void getSaleTaskEarlyWarning(String type_class){
		warningRequest.getEarlyWarningList(type_class, GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				// Both the HTTP status and the presence of data must hold; a 200 whose result has
				// a null data list still hides the section.
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						saletaskLayout.setVisibility(View.VISIBLE);
						// The list is reduced to the fixed task labels before display, so entries
						// with any other value never appear.
						saleTaskList = initTaskList(httpResponse.result.data);
						// The first successful response creates the adapter and attaches it; later
						// responses only call notifyDataSetChanged on the existing adapter.
						if (saleTaskAdapter == null) {
							saleTaskAdapter = new EarlyWarningAdapter(mContext, saleTaskList);
							saletaskListView.setAdapter(saleTaskAdapter);
						} else {
							saleTaskAdapter.notifyDataSetChanged();
						}
					} else {
						saletaskLayout.setVisibility(View.GONE);
					}
				} else {
					saletaskLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				saletaskLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Same flow as the sale-task loader, for the lease-task section; init passes "LeaseTask".
	 */
	private void getLeaseTaskEarlyWarning(String type_class){
		warningRequest.getEarlyWarningList(type_class, GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						leasetaskLayout.setVisibility(View.VISIBLE);
						leaseTaskList = initTaskList(httpResponse.result.data);
						if(leaseTaskAdapter == null) {
							leaseTaskAdapter = new EarlyWarningAdapter(mContext, leaseTaskList);
							leasetaskListView.setAdapter(leaseTaskAdapter);
						} else {
							leaseTaskAdapter.notifyDataSetChanged();
						}
					} else {
						leasetaskLayout.setVisibility(View.GONE);
					}
				} else {
					leasetaskLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				leasetaskLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Requests category "source" and fills the house section with the entries kept by
	 * initHouseList.
	 */
	private void getSourceEarlyWarning(){
		warningRequest.getEarlyWarningList("source", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						houseLayout.setVisibility(View.VISIBLE);
						houseList = initHouseList(httpResponse.result.data);
						if (houseAdapter == null) {
							houseAdapter = new EarlyWarningAdapter(mContext, houseList);
							houseListView.setAdapter(houseAdapter);
						} else {
							houseAdapter.notifyDataSetChanged();
						}
					} else {
						houseLayout.setVisibility(View.GONE);
					}
				} else {
					houseLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				houseLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Requests category "client" and fills the client section with the entries kept by
	 * initClientList.
	 */
	private void getClientEarlyWarning(){
		warningRequest.getEarlyWarningList("client", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						clientLayout.setVisibility(View.VISIBLE);
						clientList = initClientList(httpResponse.result.data);
						if (clientAdapter == null) {
							clientAdapter = new EarlyWarningAdapter(mContext, clientList);
							clientListView.setAdapter(clientAdapter);
						} else {
							clientAdapter.notifyDataSetChanged();
						}
					} else {
						clientLayout.setVisibility(View.GONE);
					}
				} else {
					clientLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				clientLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Requests category "community" and fills the building section with the entries kept by
	 * initBuildingList.
	 */
	private void getBuildingEarlyWarning(){
		warningRequest.getEarlyWarningList("community", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						buildingLayout.setVisibility(View.VISIBLE);
						buildList = initBuildingList(httpResponse.result.data);
						if (buildAdapter == null) {
							buildAdapter = new EarlyWarningAdapter(mContext, buildList);
							buildingListView.setAdapter(buildAdapter);
						} else {
							buildAdapter.notifyDataSetChanged();
						}
					} else {
						buildingLayout.setVisibility(View.GONE);
					}
				} else {
					buildingLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				buildingLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Requests category "trace"; unlike the other sections, the data is used as returned, with no
	 * filtering or reordering.
	 */
	private void getTraceEarlyWarning(){
		warningRequest.getEarlyWarningList("trace", GetEarlyWarningResult.class, new OkHttpCallback<GetEarlyWarningResult>() {
			
			@Override
			public void onResponse(HttpResponse<GetEarlyWarningResult> httpResponse) {
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result.data != null) {
						trackLayout.setVisibility(View.VISIBLE);
						trackList = httpResponse.result.data;
						if (trackAdapter == null) {
							trackAdapter = new EarlyWarningAdapter(mContext, trackList);
							trackListView.setAdapter(trackAdapter);
						} else {
							trackAdapter.notifyDataSetChanged();
						}
					} else {
						trackLayout.setVisibility(View.GONE);
					}
				} else {
					trackLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				trackLayout.setVisibility(View.GONE);
			}
		});
	}
	
	// Picks the first entry of each kind, in a fixed display order
	private List<Data> initTaskList(List<Data> taskList){
		// Each pass scans the whole input and stops at the first match. A label that appears twice
		// adds only its first entry, and a missing label is skipped. The result holds at most
		// seven entries and may be empty, which still leaves the section visible.
		List<Data> newTaskList = new ArrayList<>();
		for (Data data : taskList) {
			// Matches on value, not key, unlike the house, client and building filters.
			if ("单数".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("意向".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("磋商".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("复看".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("带看".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("跟进".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		for (Data data : taskList) {
			if ("新客".equals(data.value)) {
				newTaskList.add(data);
				break;
			}
		}
		
		return newTaskList;
	}
	
	/**
	 * Keeps the first entry whose key is "public", then "click", then "view". Example: keys [view,
	 * public, other, public] give [public (the first one), view], and "other" and the second
	 * "public" are dropped.
	 */
	private List<Data> initHouseList(List<Data> houseList){
		List<Data> newHouseList = new ArrayList<>();
		for (Data data : houseList) {
			if ("public".equals(data.key)) {
				newHouseList.add(data);
				break;
			}
		}
		
		for (Data data : houseList) {
			if ("click".equals(data.key)) {
				newHouseList.add(data);
				break;
			}
		}
		
		for (Data data : houseList) {
			if ("view".equals(data.key)) {
				newHouseList.add(data);
				break;
			}
		}
		
		return newHouseList;
	}
	
	/**
	 * Same key selection and order as initHouseList, applied to client data; an input with none of
	 * the three keys yields an empty list.
	 */
	private List<Data> initClientList(List<Data> clientList){
		List<Data> newClientList = new ArrayList<>();
		for (Data data : clientList) {
			if ("public".equals(data.key)) {
				newClientList.add(data);
				break;
			}
		}
		
		for (Data data : clientList) {
			if ("click".equals(data.key)) {
				newClientList.add(data);
				break;
			}
		}
		
		for (Data data : clientList) {
			if ("view".equals(data.key)) {
				newClientList.add(data);
				break;
			}
		}
		
		return newClientList;
	}
	
	/**
	 * Keeps the first "permeate", "lease_circulate" and "sale_circulate" entries, in that order,
	 * so the result holds at most three entries.
	 */
	private List<Data> initBuildingList(List<Data> buildingList){
		List<Data> newBuildingList = new ArrayList<>();
		for (Data data : buildingList) {
			if ("permeate".equals(data.key)) {
				newBuildingList.add(data);
				break;
			}
		}
		
		for (Data data : buildingList) {
			if ("lease_circulate".equals(data.key)) {
				newBuildingList.add(data);
				break;
			}
		}
		
		for (Data data : buildingList) {
			if ("sale_circulate".equals(data.key)) {
				newBuildingList.add(data);
				break;
			}
		}
		
		return newBuildingList;
	}
}
