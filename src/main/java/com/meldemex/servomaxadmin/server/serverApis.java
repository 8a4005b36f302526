/*
 * Table of web service addresses: every endpoint constant is BASE_API followed directly by an
 * operation name, and IMAGE_BASE_API holds a separate prefix. The class has no state beyond these
 * strings and no methods. All are compile-time constant expressions, so javac copies each value
 * into every class that reads it, and changing a string requires recompiling those classes as
 * well.
 */
package com.meldemex.servomaxadmin.server;

public class serverApis
{
  /**
   * The trailing slash separates the service path from each appended operation name; without it,
   * GET_NOTIFICATION_API would end with the last path segment fused directly onto GetAlerts.
   */
  public static final String BASE_API="https://www.fieldsupport.example/portal/Service.svc/";
  /**
   * Written out in full rather than built from BASE_API, so a change of host or path has to be
   * made in both strings.
   */
  public static final String IMAGE_BASE_API="https://www.fieldsupport.example/portal/";

  /**
   * Each operation name is appended exactly as written, and a constant's name need not match it,
   * so search by the appended text when tracing a server operation.
   */
  public static final String GET_NOTIFICATION_API=BASE_API+"GetAlerts";
  public static final String GET_SERVICE_HISTORY_API=BASE_API+"GetServiceHistory";
  public static final String GET_ENQUIRYDETAIL_API=BASE_API+"GetEnquiryDetail";
  public static final String CONTACT_API=BASE_API+"GetOwnerDetail";
  public static final String BOOK_COMPLAIN_API=BASE_API+"BookComplaint";
  public static final String BOOK_COMPLAIN_MASTER_API=BASE_API+"GetComplaintMasters";
  public static final String GET_COMPLAIN_API=BASE_API+"GetComplaintList";
  public static final String SAVE_ITEM_REQUISITION=BASE_API+"SaveItemRequisition";
  public static final String UPDATE_COMPLAINT_API=BASE_API+"UpdateComplaint";
  public static final String SAVE_FEEDBACK=BASE_API+"SaveFeedback";
  public static final String UPDATE_CUSTOMER_PROFILE_API=BASE_API+"UpdateCustomer";
  public static final String GET_PINECODE_BY_AREA_API=BASE_API+"GetPincode";
  public static final String SAVE_IMAGE_API=BASE_API+"SaveImage";
  public static final String SEARCH_CUSTOMER=BASE_API+"SeachCustomersLike";
  public static final String GET_ALL_AREA_API=BASE_API+"GetAllarea";
  public static final String GET_PRODUCT_CATALOGS=BASE_API+"GetProductCatalogsByCategory";
  public static final String SAVE_CUSTOMER_REQUEST=BASE_API+"SaveCustomerRequest";
  public static final String GET_CONTRACT_WARRANTY_API=BASE_API+"GetContractWarranty";
  public static final String UPDATE_STATUS_API=BASE_API+"UpdateStatus";
  public static final String GET_ALL_SPARE_PARTS_API=BASE_API+"GetAllSpareparts";
  /**
   * An example of such a mismatch: GET_REPORT requests the GetDashBoradNotifications operation,
   * not one named after reports.
   */
  public static final String GET_REPORT=BASE_API+"GetDashBoradNotifications";

  public static final String GET_EMPLOYEE_SPARE_PARTS=BASE_API+"GetEmployeeSpareParts";
  public static final String GET_REQUESTED_SPARE_PART=BASE_API+"GetEmployeeRequestedItems";
  public static final String GET_ISSUED_SPARE_PART=BASE_API+"GetEmployeeIssuedItems";
  public static final String GET_USED_SPARE_PART=BASE_API+"GetEmployeeUsedItems";
  public static final String GET_MANAGER_TEAM=BASE_API+"GetManagerTeam";
  public static final String GET_EMPLOYEE_LOCATION_HISTORY=BASE_API+"GetEmployeeAllGPSPoints";
  public static final String GET_EMPLOYEE_LOCATION_API=BASE_API+"GetAllEmployeesTracking";
  public static final String GET_EMPLOYEE_LOCATION=BASE_API+"GetEmployeeTracking";
  public static final String GET_ALL_AMC_PLANS_API=BASE_API+"GetAllAMCPlans";
  public static final String GET_ALL_CUSTOMER_FOR_EMPLOYEE=BASE_API+"GetAllCustomerforEmployee";

  public static final String GET_ALL_CITY_API=BASE_API+"GetAllCity";
  public static final String GET_ALL_OFFERS_API=BASE_API+"GetAllOffers";
  public static final String GET_ALL_SERVICE_CHARGE=BASE_API+"GetAllServiceCharge";
  public static final String GET_ALL_STATE_API=BASE_API+"GetAllState";
  public static final String GET_AREA_BY_CITY_AND_STATE_API=BASE_API+"GetAllAreaByStateAndCity";
  public static final String GET_CITY_BY_STATE_API=BASE_API+"GetAllCityByState";
  public static final String GET_ENQUIRYFOLLOWUPS_API=BASE_API+"GetEnquiryFollowups";
  public static final String GET_PRODUCT_CATEGORY=BASE_API+"GetProductCategory";
  public static final String GET_TECHNICIAN=BASE_API+"GetAllTechnicians";
  public static final String GET_ENQUIRY_MASTERS_API=BASE_API+"GetEnquiryMasters";
  public static final String RESEND_CUSTOMER_OTP=BASE_API+"UpdateOTP";
  public static final String SAVE_CUSTOMER_API=BASE_API+"SaveCustomer";
  public static final String SAVE_ENQUIRY_FOLLOWUP_API=BASE_API+"SaveEnquiryFollowup";
  public static final String SAVE_ORDER_API=BASE_API+"SaveOrder";
  public static final String SEARCHENQUIRY_API=BASE_API+"SearchEnquiry";
  public static final String UPDATE_EMPLOYEE_LOCATION_API=BASE_API+"UpdateTracking";
  /**
   * Unlike its neighbours, this operation name is all lower case, and it is sent exactly as
   * written.
   */
  public static final String VALIDATE_MOBILE_API=BASE_API+"validatemobile";
}
